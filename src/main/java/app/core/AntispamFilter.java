/*
 * Decides, for each incoming SMS or call event, whether to drop it, mark it handled as allowed, or
 * leave it, according to the anti-spam settings read from storage. accept first rebuilds the
 * helper filters from the current settings, then picks a rule order by the black/white flags
 * value: 1 applies only blocking rules, 2 allows only listed or contact senders and blocks the
 * rest, 3 interleaves both by a fixed priority. Each decision is reported to the optional
 * CustomFilter. In mode 3 an undecided event is passed on to the FilterStage given through
 * setStage.
 */
package app.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.CustomFilter;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.antispam.impl.SdkAntispamSettings;

final class AntispamFilter implements Archivable {
   /**
    * Created only when contact checking is on and bit 2 of the flags is set, which holds for modes
    * 2 and 3.
    */
   private ContactFilter contactFilter;
   private FilterMatcher listFilter;
   protected final Context context;
   private final CustomFilter customFilter;
   private FilterStage stage;
   /**
    * Non-null only while blockNonNumeric is enabled; it is created once and reused across
    * refreshes.
    */
   private NumericFilter nonNumericFilter;
   private final AntiSpamStorage storage;

   public AntispamFilter(Context context, AntiSpamStorage storage, CustomFilter filter) {
      this.storage = storage;
      this.context = context;
      this.customFilter = filter;
   }

   /**
    * Brings the helper fields in line with the stored settings; accept calls it for every event,
    * so setting changes apply from the next event on.
    */
   private void refreshSettings() {
      SdkAntispamSettings settings = this.storage.getSettings();
      if(settings.blockNonNumeric()) {
         if(this.nonNumericFilter == null) {
            this.nonNumericFilter = new NumericFilter();
         }
      } else {
         this.nonNumericFilter = null;
      }

      if(settings.checkContacts()) {
         // When contacts are checked but bit 2 is clear, an existing contact filter is kept rather
         // than cleared.
         if((settings.getBlackWhiteFlags() & 2) != 0 && this.contactFilter == null) {
            this.contactFilter = new ContactFilter(this.context);
         }
      } else {
         this.contactFilter = null;
      }

      if(settings.getBlackWhiteFlags() != 0) {
         // A new matcher is built on every refresh, so list contents are taken fresh from storage
         // for each event.
         this.listFilter = new FilterMatcher(settings.getBlackWhiteFlags(), this.storage);
      } else {
         this.listFilter = null;
      }

   }

   @Override
   public int size() {
      // Always reports zero.
      return 0;
   }

   public void setStage(FilterStage stage) {
      this.stage = stage;
      // Reloads settings at once so the helpers match storage before the next event arrives.
      this.refreshSettings();
   }

   @Override
   public boolean accept(MonitorEvent event) {
      // Serialises events because refreshSettings replaces the helper fields that the rule checks
      // read.
      synchronized(this) {
         // SMS events of type 2 and call events of log type 2 are never filtered; they return
         // false at once.
         if(event instanceof SmsEvent && ((SmsEvent)event).eventType == 2) {
            return false;
         } else if(event instanceof CallEvent && ((CallEvent)event).logType == 2) {
            return false;
         } else {
            this.refreshSettings();
            // Flag values other than 1, 2 or 3 match no case, so the event is left unchanged and
            // only its handled state is returned.
            switch(this.storage.getSettings().getBlackWhiteFlags()) {
            case 1:
               int flags;
               // Mode 1: a non-numeric sender is blocked first, with no rule name; otherwise any
               // of list bits 4, 1 or 2 blocks and the matched rule is reported.
               if(this.nonNumericFilter != null && (this.nonNumericFilter.checkNumeric(event) & 1) != 0) {
                  event.setDropped(true);
                  if(this.customFilter != null) {
                     CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                     this.customFilter.onBlackList(null, filterEvent, event.getOrigin());
                     this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                  }
               } else if(this.listFilter != null) {
                  FilterMatcher.MatchResult match = this.listFilter.match(event);
                  flags = match.resultFlags;
                  if((flags & 4) != 0 || (flags & 1) != 0 || (flags & 2) != 0) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onBlackList(RuleNameMapper.map(match.matchedItem), filterEvent, event.getOrigin());
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                  }
               }
               break;
            case 2:
               // Mode 2: a sender found by the contact filter (bit 8 of its result) is allowed,
               // with no rule name.
               if(this.contactFilter != null && (this.contactFilter.matchContacts(event) & 8) != 0) {
                  event.markHandled();
                  if(this.customFilter != null) {
                     this.customFilter.onWhiteList(null, CallFilterEventFactory.create(event), event.getOrigin());
                  }
               } else {
                  FilterMatcher.MatchResult match;
                  if(this.listFilter != null) {
                     match = this.listFilter.match(event);
                     flags = match.resultFlags;
                     // List bits 32, 8 or 16 allow the event; the break skips the blocking step
                     // below.
                     if((flags & 32) != 0 || (flags & 8) != 0 || (flags & 16) != 0) {
                        event.markHandled();
                        if(this.customFilter != null) {
                           this.customFilter.onWhiteList(RuleNameMapper.map(match.matchedItem), CallFilterEventFactory.create(event), event.getOrigin());
                        }
                        break;
                     }
                  }

                  // Anything not allowed is blocked, but only when at least one allow source
                  // exists; with neither a list nor a contact filter the event passes untouched.
                  if(this.listFilter != null || this.contactFilter != null) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                  }
               }
               break;
            case 3:
               // Mode 3 tests rules in a fixed priority and the first match wins: bit 4 block, bit
               // 32 allow, non-numeric block, bit 1 block, bit 8 allow, contact allow, bit 2
               // block, bit 16 allow. For flags 9 (1|8), bit 1 blocks before bit 8 is reached.
               // With no list filter none of these run, not even the non-numeric or contact
               // checks.
               if(this.listFilter != null) {
                  FilterMatcher.MatchResult match = this.listFilter.match(event);
                  flags = match.resultFlags;
                  if((flags & 4) != 0) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onBlackList(RuleNameMapper.map(match.matchedItem), filterEvent, event.getOrigin());
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                     break;
                  }

                  if((flags & 32) != 0) {
                     event.markHandled();
                     if(this.customFilter != null) {
                        this.customFilter.onWhiteList(RuleNameMapper.map(match.matchedItem), CallFilterEventFactory.create(event), event.getOrigin());
                     }
                     break;
                  }

                  if(this.nonNumericFilter != null && (this.nonNumericFilter.checkNumeric(event) & 1) != 0) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onBlackList(null, filterEvent, event.getOrigin());
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                     break;
                  }

                  if((flags & 1) != 0) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onBlackList(RuleNameMapper.map(match.matchedItem), filterEvent, event.getOrigin());
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                     break;
                  }

                  if((flags & 8) != 0) {
                     event.markHandled();
                     if(this.customFilter != null) {
                        this.customFilter.onWhiteList(RuleNameMapper.map(match.matchedItem), CallFilterEventFactory.create(event), event.getOrigin());
                     }
                     break;
                  }

                  if(this.contactFilter != null && (this.contactFilter.matchContacts(event) & 8) != 0) {
                     event.markHandled();
                     if(this.customFilter != null) {
                        this.customFilter.onWhiteList(null, CallFilterEventFactory.create(event), event.getOrigin());
                     }
                     break;
                  }

                  if((flags & 2) != 0) {
                     event.setDropped(true);
                     if(this.customFilter != null) {
                        CallFilterEvent filterEvent = CallFilterEventFactory.create(event);
                        this.customFilter.onBlackList(RuleNameMapper.map(match.matchedItem), filterEvent, event.getOrigin());
                        this.customFilter.onEventBlocked(filterEvent, event.getOrigin());
                     }
                     break;
                  }

                  if((flags & 16) != 0) {
                     event.markHandled();
                     if(this.customFilter != null) {
                        this.customFilter.onWhiteList(RuleNameMapper.map(match.matchedItem), CallFilterEventFactory.create(event), event.getOrigin());
                     }
                     break;
                  }
               }

               // Reached only in mode 3 when no rule above decided, because every decision breaks
               // out first.
               if(this.stage != null) {
                  this.stage.onFilter(event, this.customFilter);
               }
            }

            // The result is the event's handled state, which allow matches set through
            // markHandled.
            boolean handled = event.isHandled();
            return handled;
         }
      }
   }
}
