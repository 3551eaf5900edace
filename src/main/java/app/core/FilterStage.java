/*
 * Hook that AntispamFilter calls for mode-3 events no rule decided.
 */
package app.core;

import com.norsavia.antispam.CustomFilter;

interface FilterStage {
   void onFilter(MonitorEvent event, CustomFilter filter);
}
