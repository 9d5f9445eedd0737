/*
 * Tests the team list, the team screen with its member cards, and an admin adding or removing a
 * member. The seeded TEAM 1 is in London, led by Ann, with Bob as a member. Helpers open a team by
 * its row in the drawer's list, read the label under a member's name, and find a view by its text
 * where it has no id. Membership is read back from server.members, keyed by team id, with member
 * employee ids as strings.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evratec.saggezza.saggezzaemployeemanager.activities.MainActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.SearchActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamActivity;
import com.evratec.saggezza.saggezzaemployeemanager.activities.TeamListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** Team lists, the team view, adding and removing members. */
public class TeamTest extends AppTestBase {

    /**
     * Opens the drawer's team list, taps the given row and returns the team screen.
     */
    private static TeamActivity team(MainActivity main, int row) {
        drawer(main, R.id.nav_teams);
        TeamListActivity list = nextScreen(TeamListActivity.class);
        tapRow(list, R.id.listViewTeams, row);
        return nextScreen(TeamActivity.class);
    }

    /** The label under a member's name, if any. */
    private static String underName(View card) {
        // Takes the last child of the group holding the name; when that child is the name itself,
        // the card has no label and an empty string results.
        ViewGroup info = (ViewGroup) card.findViewById(R.id.empName).getParent();
        View last = info.getChildAt(info.getChildCount() - 1);
        return last.getId() == R.id.empName ? "" : ((TextView) last).getText().toString();
    }

    @Test
    public void drawerListsAllTeamsAndATeamShowsItsDetails() {
        TeamActivity team = team(signIn(USER, USER_PASSWORD), 0);

        assertEquals("TEAM 1", text(team, R.id.teamName));
        assertEquals("Location: London", text(team, R.id.teamLocation));
        assertEquals("Number of employees: 2", text(team, R.id.teamEmployeeCount));
        // Project names are joined with a comma and a space.
        assertEquals("Projects: Payroll, Portal", text(team, R.id.teamProjects));
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), cardNames(team));
        // Only the leader's card carries the Team Leader label.
        assertEquals("Team Leader", underName(card(team, "Ann Lee")));
        assertEquals("", underName(card(team, "Bob Stone")));
    }

    @Test
    public void teamInAnOfficeWithASpaceInItsNameOpens() {
        // With a space in the office name, the team must still open, show that location and mark
        // its leader.
        server.offices.get(0).put("office_name", "London Bridge");
        TeamActivity team = team(signIn(USER, USER_PASSWORD), 0);

        assertEquals("Location: London Bridge", text(team, R.id.teamLocation));
        assertEquals("Team Leader", underName(card(team, "Ann Lee")));
    }

    @Test
    public void homeTeamsCardListsOwnTeams() {
        MainActivity main = signIn(ADMIN, ADMIN_PASSWORD);
        drawer(main, R.id.nav_teams);
        // The drawer lists all three teams for the admin, while the home teams card should show
        // only Ann's own team.
        assertEquals(3, rows(nextScreen(TeamListActivity.class), R.id.listViewTeams).size());

        // The teams card has no id: it is the one whose onClick is onTeamBtn.
        View teamsCard = (View) findText(main.findViewById(R.id.greeting).getRootView(), "Teams").getParent();
        // Clicking the parent of the Teams text fires the card's click handler.
        teamsCard.performClick();

        assertEquals(Collections.singletonList("0 TEAM 1 Office: London Team Leader: 1"),
                rows(nextScreen(TeamListActivity.class), R.id.listViewTeams));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The drawer's view is skipped, so a drawer item with the same text is never matched
        // instead of the home card.
        if (view instanceof ViewGroup && view.getId() != R.id.nav_view) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no text view outside the drawer matches.
        return null;
    }

    @Test
    public void adminAddsAMember() {
        TeamActivity team = team(signIn(ADMIN, ADMIN_PASSWORD), 0);
        card(team, "Add Employee").performClick();

        SearchActivity search = nextScreen(SearchActivity.class);
        // Carla (id 3) heads the add list because Ann (1) and Bob (2) are already in team 1.
        assertEquals("0 3 Carla Diaz", rows(search, R.id.listViewSearchEmployees).get(0));
        tapRow(search, R.id.listViewSearchEmployees, 0);

        TeamActivity after = nextScreen(TeamActivity.class);
        // The server adds id 3 to team 1, and the reopened team keeps its leader label and
        // projects.
        assertTrue(server.members.get("1").contains("3"));
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone", "Carla Diaz", "Add Employee"), cardNames(after));
        assertEquals("Team Leader", underName(card(after, "Ann Lee")));
        assertEquals("Projects: Payroll, Portal", text(after, R.id.teamProjects));
    }

    @Test
    public void adminRemovesAMemberOnlyAfterYes() {
        TeamActivity team = team(signIn(ADMIN, ADMIN_PASSWORD), 0);
        View bob = card(team, "Bob Stone");
        // The delete control is the second child of the group that holds Bob's photo.
        View delete = ((ViewGroup) bob.findViewById(R.id.empProfilePhoto).getParent()).getChildAt(1);

        delete.performClick();
        // Answering No must leave Bob (id 2) in team 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitTasks();
        assertTrue(server.members.get("1").contains("2"));

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Yes removes him, leaves only Ann (1) in the team and reopens the team screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TeamActivity after = nextScreen(TeamActivity.class);
        assertEquals(Collections.singletonList("1"), server.members.get("1"));
        assertEquals(Arrays.asList("Ann Lee", "Add Employee"), cardNames(after));
    }
}
