package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered step ids walked by next() and previous(). A persistent list stores the current id in
 * slot 0 of the octonary settings and resumes from it.
 */
public class StepList {

   private boolean persistent;
   private final List<StepList.StepEntry> entries;
   // -2 means no step has been selected yet, -1 means the end was reached
   private int index = -2;
   /**
    * Counts entries added as visible, whether or not their condition currently holds.
    */
   private int visibleCount;


   public StepList(boolean persistent) {
      this.entries = new ArrayList<>(27);
      this.persistent = persistent;
   }

   public void add(int id, boolean visible) {
      this.add(id, visible, 0);
   }

   public void add(int id, boolean visible, int extra) {
      this.add(id, visible, extra, StepList.AlwaysTrue.getInstance());
   }

   public void add(int id, boolean visible, int extra, boolean enabled) {
      this.add(id, visible, extra, new StepList.FixedCondition(enabled));
   }

   public void add(int id, boolean visible, int extra, StepList.Condition condition) {
      if(visible) {
         ++this.visibleCount;
      }

      this.entries.add(new StepList.StepEntry(id, visible, extra, condition));
   }

   public int getVisibleCount() {
      return this.visibleCount;
   }

   /**
    * A persistent list starts at the entry whose id was stored, a non-persistent one at the first
    * entry. Either way it then skips forward past disabled steps.
    */
   private void selectStoredIndex() {
      if(this.persistent) {
         int storedId = (Integer) SettingsRegistry.getOctonarySettings().getValue(0);

         for(int i = 0; i < this.entries.size(); ++i) {
            if(this.entries.get(i).id == storedId) {
               this.index = i;
               break;
            }
         }
      } else {
         this.index = 0;
      }

      this.skipDisabled(true);
   }

   // Moves the index in the given direction until an enabled step is found
   private void skipDisabled(boolean forward) {
      // Conditions are evaluated on every move. Walking off either end sets the index to -1, and
      // an index outside the list is left unchanged.
      int size = this.entries.size();
      if(this.index >= 0 && this.index < size) {
         StepList.StepEntry entry = this.entries.get(this.index);
         if(entry != null) {
            int i;
            for(i = this.index; !entry.check(); entry = this.entries.get(i)) {
               if(forward) {
                  ++i;
               } else {
                  --i;
               }

               if(i >= size || i < 0) {
                  this.index = -1;
                  return;
               }
            }

            this.index = i;
            return;
         }
      }

   }

   /**
    * The matching entry is counted too, so this is its 1-based position among visible steps. For
    * example, with visible, hidden, visible and the id on the third, it gives 2. An unknown id
    * gives the total.
    */
   public int countVisibleBefore(int id) {
      int count = 0;

      for(StepList.StepEntry entry : this.entries) {
         if(entry.visible) {
            ++count;
         }

         if(entry.id == id) {
            break;
         }
      }

      return count;
   }

   /**
    * The first call picks the start position. Later calls advance one entry and skip disabled
    * ones. Returns -1 when there is no step, and an empty list stays unstarted.
    */
   public int next() {
      if(this.index == -2) {
         if(this.entries.size() == 0) {
            return -1;
         }

         this.selectStoredIndex();
      } else {
         ++this.index;
         this.skipDisabled(true);
      }

      if(this.index != -1 && this.index < this.entries.size()) {
         return this.currentValue();
      } else {
         return -1;
      }
   }

   /**
    * The first call picks the start like next() does, skipping forward rather than backward.
    */
   public int previous() {
      if(this.index == -2) {
         this.selectStoredIndex();
      } else {
         --this.index;
         this.skipDisabled(false);
      }

      return this.index < 0?-1:this.currentValue();
   }

   public int current() {
      return this.currentValue();
   }

   /**
    * Persistent lists save the id on every read, so current() also rewrites the setting. The index
    * must point at an entry.
    */
   private int currentValue() {
      int id = this.entries.get(this.index).id;
      if(this.persistent) {
         FlagSettingsStore settings = SettingsRegistry.getOctonarySettings();
         settings.setValue(0, Integer.valueOf(id));
         settings.saveAll();
      }

      return id;
   }

   public int currentExtra() {
      return this.index >= 0 && this.index < this.entries.size()?this.entries.get(this.index).extra:-1;
   }

   static class StepEntry {

      private int id;
      private boolean visible;
      private int extra;
      private StepList.Condition condition;


      public StepEntry(int id, boolean visible, int extra, StepList.Condition condition) {
         this.id = id;
         this.visible = visible;
         this.extra = extra;
         this.condition = condition;
      }

      public boolean check() {
         return this.condition.check();
      }
   }

   /**
    * The value is fixed at construction, so the step's state is taken when the flow is built.
    */
   static final class FixedCondition implements StepList.Condition {

      private final boolean value;


      private FixedCondition(boolean value) {
         this.value = value;
      }

      @Override
      public boolean check() {
         return this.value;
      }
   }

   static final class AlwaysTrue implements StepList.Condition {

      private static final StepList.AlwaysTrue INSTANCE = new StepList.AlwaysTrue();


      private AlwaysTrue() {}

      public static StepList.AlwaysTrue getInstance() {
         return INSTANCE;
      }

      @Override
      public boolean check() {
         return true;
      }
   }

   public interface Condition {

      boolean check();
   }
}
