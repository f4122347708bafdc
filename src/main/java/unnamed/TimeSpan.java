/*
 * Holds a start and an end time with captions, tags, entries and history; format turns the two
 * times into one line of text.
 */
package unnamed;

import java.util.Vector;

public final class TimeSpan {

   public long startTime;
   public long endTime;
   public String[] captions;
   public String[] tags = new String[2];
   public Vector entries = new Vector();
   public Vector history = new Vector();


   /**
    * Each time appears only when non-negative, after its prefix: both give start, " - ", end; one
    * gives that part alone; neither gives an empty string.
    */
   public final String format() {
      String endText = "";
      String startText;
      if(this.startTime >= 0L) {
         StringBuilder startBuilder = new StringBuilder();
         startText = Strings.startPrefix;
         startBuilder.append(startText).append(Util.formatTime(this.startTime));
         startText = startBuilder.toString();
      } else {
         startText = "";
      }

      if(this.endTime >= 0L) {
         StringBuilder endBuilder = new StringBuilder();
         String endPrefix = Strings.endPrefix;
         endBuilder.append(endPrefix).append(Util.formatTime(this.endTime));
         endText = endBuilder.toString();
      }

      StringBuilder result;
      if(this.startTime >= 0L && this.endTime >= 0L) {
         result = new StringBuilder();
         result.append(startText);
         // startText is reused as the separator, so the final append writes start, separator and
         // end in that order.
         startText = " - ";
      } else {
         result = new StringBuilder();
      }

      return result.append(startText).append(endText).toString();
   }
}
