package dravezo.zen.event;

/** Classes that implement this interface only work with a specific representatons.
 *  Users of such classes should insure the appropriate representation is being worked with.
 */

public interface RepresentationSpecificEvent
{
   /////////////
   // ACCESSORS
   /////////////

   public String getRepresentationName();
}
