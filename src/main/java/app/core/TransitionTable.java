package app.core;

public final class TransitionTable {

   private static final boolean[][] table;


   static {
      table = new boolean[][]{{false, true, true, true}, {true, false, true, true}, {true, true, false, false}, {true, true, false, false}};
   }

   /**
    * Both indices must be 0 to 3. The table is symmetric, so [to][from] equals [from][to], and no
    * state may move to itself.
    */
   public static boolean isAllowed(int from, int to) {
      return table[to][from];
   }

   /**
    * Equal states count as backward: 1, or 3 when simulated.
    */
   public static int transitionKind(int from, int to) {
      if(PhoneCapability.isSimulated()) {
         if(from < to) {
            return 2;
         }

         return 3;
      } else {
         if(from < to) {
            return 0;
         }

         return 1;
      }
   }
}
