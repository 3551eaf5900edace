/*
 * Contract for a named feature: setup is called first, then enable and disable take the app
 * provider, and isEnabled reports the current state.
 */
package app.core;

interface Feature extends Named {
   void setup(ApplicationProvider2 cp, ComponentState cq);
   boolean isEnabled();
   void enable(ApplicationProvider2 cp);    
   void disable(ApplicationProvider2 cp);
}
