/*
 * Checks that a replayed level's briefing names the station that opens at that level, and that the
 * game opens it: the salad bar at level 6, the second oven at level 11.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StationBriefingTest {
    @Test
    public void theBriefingNamesTheStationThatOpensAtItsLevel() throws Exception {
        GameScreen game = ReplayTest.toLevel21();
        String briefing = ReplayTest.play(game, Phone.LEFT, "Level 6 - replay");
        assertTrue(briefing, briefing.contains("salad bar"));
        // station 10 is the salad bar, station 1 the second oven
        assertEquals(true, ((boolean[]) Phone.get(game, "openStations"))[10]);
        // Level 6 keeps the second oven closed, so its opening is seen only with level 11.
        assertEquals(false, ((boolean[]) Phone.get(game, "openStations"))[1]);
        briefing = ReplayTest.play(game, Phone.RIGHT, "Level 11 - replay");
        assertTrue(briefing, briefing.contains("second oven"));
        assertEquals(true, ((boolean[]) Phone.get(game, "openStations"))[1]);
    }
}
