/*
 * Robolectric tests of playlist import. A local HTTP server serves an EXTM3U or JSON list body,
 * the import runs to its end, and the stored result is read back through the navigation repository
 * as lists, categories and items. The tests check naming, nesting and order, parental filtering,
 * replacement on re-import, deletion of every level, and the error report for bad downloads. Each
 * test gets a fresh server and a fresh host activity that serves as the import's context.
 */
package com.dalralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.database.DatabaseHandler;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepositoryDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** B1-B4: a list is downloaded, parsed, stored in SQLite and read back, refreshed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ListImportTest {

    /**
     * Covers the M3U parser's edge cases: attributes before the comma, a blank line, an EXTVLCOPT
     * line between an entry and its URL, a name that itself contains a comma, and a urlType
     * attribute. The tests expect the groups News and Movies in file order, with two items in
     * News.
     */
    static final String M3U = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-logo=\"http://img/a.png\" cat-logo=\"http://img/news.png\" group-title=\"News\",News One\n"
            + "http://media/n1.m3u8\n"
            + "\n"
            + "#EXTINF:-1 group-title=\"News\",News, Two\n"
            + "#EXTVLCOPT:http-user-agent=x\n"
            + "http://media/n2.m3u8\n"
            + "#EXTINF:-1 group-title=\"Movies\" urlType=\"urlOk\",Film\n"
            + "http://media/f.mp4\n";

    /**
     * Nested groups: Deportes is parental and holds a station marked embed plus the sub-group
     * Futbol, which holds Liga with one station; Cine holds two stations. A category's
     * sub-categories come before its items, so Deportes lists as Futbol, then Gol.
     */
    static final String JSON = "{\"name\":\"Mi lista\",\"author\":\"yo\",\"version\":\"2\",\"groups\":["
            + "{\"name\":\"Deportes\",\"parental\":\"true\",\"stations\":[{\"name\":\"Gol\",\"url\":\"http://media/gol.m3u8\",\"embed\":\"true\"}],"
            + " \"groups\":[{\"name\":\"Futbol\",\"groups\":[{\"name\":\"Liga\",\"stations\":[{\"name\":\"L1\",\"url\":\"http://media/l1\"}]}]}]},"
            + "{\"name\":\"Cine\",\"stations\":[{\"name\":\"C1\",\"url\":\"http://media/c1\"},{\"name\":\"C2\",\"url\":\"http://media/c2\"}]}]}";

    private ListServer server;
    private ProgressHostActivity host;
    private final NavigationItemRepositoryDB repository = new NavigationItemRepositoryDB();

    @Before
    public void setUp() throws Exception {
        server = new ListServer();
        host = Robolectric.buildActivity(ProgressHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Fails unless exactly one list is stored, so an import that stored the list twice is caught
     * here.
     */
    private VideoPlayList onlyList() {
        List<ObjectBasic> lists = repository.findAllPlayLists(null);
        assertEquals(1, lists.size());
        return (VideoPlayList) lists.get(0);
    }

    /** Categories of a list, or subcategories then items of a category of the list at listUrl. */
    private List<ObjectBasic> children(ObjectBasic parent, String listUrl) {
        // Lists go through the playlist query. Categories go through the category query, which
        // also needs the list URL that the rows are keyed by. Both queries pass the same 50 and 1
        // arguments.
        return parent instanceof VideoPlayList
                ? repository.findAllPlayListsChilds(null, parent, 50, 1)
                : repository.findAllCategoryChilds(null, parent, listUrl, 50, 1);
    }

    private static String names(List<ObjectBasic> elements) {
        StringBuilder sb = new StringBuilder();
        // Joins the names with commas and no leading one; since a name may hold a comma, "News
        // One,News, Two" stands for two names.
        for (ObjectBasic e : elements) sb.append(sb.length() == 0 ? "" : ",").append(e.getName());
        return sb.toString();
    }

    @Test
    public void importsAnExtM3uListWithItsGroupsAndItems() {
        String url = server.serve("/tv/list.m3u", M3U);
        ListServer.importLists(host, url);

        // A successful import is also announced by a toast naming the URL.
        assertEquals("Lista " + url + " sincronizada", ShadowToast.getTextOfLatestToast());
        VideoPlayList list = onlyList();
        assertEquals(url, list.getUrl());
        assertEquals("IPTV", list.getType());
        List<ObjectBasic> groups = children(list, url);
        assertEquals("News,Movies", names(groups));
        // The category carries its own item count, matching the two News entries.
        assertEquals(2, ((VideoCategory) groups.get(0)).getCountItem());
        assertEquals("News One,News, Two", names(children(groups.get(0), url)));
        VideoItem film = (VideoItem) children(groups.get(1), url).get(0);
        assertEquals("http://media/f.mp4", film.getUrl());
        assertEquals("urlOk", film.getUrlType());
    }

    @Test
    public void aListAtAHostOnlyUrlIsNamedAfterItsHost() {
        String url = server.serve("/", M3U).replaceAll("/$", "");
        ListServer.importLists(host, url);

        assertEquals(url.substring(7).replace(":", "_") + "__", onlyList().getName());
    }

    @Test
    public void importsAJsonListWithNestedGroups() {
        String url = server.serve("/list.json", JSON);
        ListServer.importLists(host, url);

        VideoPlayList list = onlyList();
        assertEquals("Mi lista", list.getName());
        assertEquals(url, list.getUrl());
        List<ObjectBasic> groups = children(list, url);
        assertEquals("Deportes,Cine", names(groups));
        // The parental flag is set from the JSON string "true".
        assertTrue(((VideoCategory) groups.get(0)).getParental());
        List<ObjectBasic> deportes = children(groups.get(0), url);
        assertEquals("Futbol,Gol", names(deportes));
        assertTrue(((VideoItem) deportes.get(1)).getIsEmbed());
        List<ObjectBasic> futbol = children(deportes.get(0), url);
        assertEquals("Liga", names(futbol));
        assertEquals("L1", names(children(futbol.get(0), url)));
        assertEquals("C1,C2", names(children(groups.get(1), url)));
    }

    @Test
    public void parentalCategoriesAreLeftOutWhileParentalControlIsOn() {
        String url = server.serve("/list.json", JSON);
        ListServer.importLists(host, url);
        // Creating a parental-control code with "1" hides parental categories from the list's
        // children, leaving only Cine. toggleCP then lets them show again.
        new DatabaseHandler(host).createCP("1234", "1");
        assertEquals("Cine", names(children(onlyList(), url)));
        new DatabaseHandler(host).toggleCP();
        assertEquals("Deportes,Cine", names(children(onlyList(), url)));
    }

    @Test
    public void reimportReplacesTheRowsAndDeleteRemovesThem() {
        // The list names another URL of its own: its rows are still keyed by the download URL.
        String url = server.serve("/list.json", JSON.replaceFirst("\\{", "{\"url\":\"http://elsewhere/list.json\","));
        ListServer.importLists(host, url);
        // The same URL imported twice must leave one copy of every row, not two.
        ListServer.importLists(host, url);

        VideoPlayList list = onlyList();
        List<ObjectBasic> groups = children(list, url);
        assertEquals("Deportes,Cine", names(groups));
        assertEquals("C1,C2", names(children(groups.get(1), url)));
        ObjectBasic futbol = children(groups.get(0), url).get(0);
        assertEquals("Liga", names(children(futbol, url)));

        AtomicBoolean deleted = new AtomicBoolean();
        // Deletion is asynchronous: its callback sets the flag, and waitFor pumps the main looper
        // until that happens.
        repository.deleteRootElement(list, entries -> deleted.set(true));
        ListServer.waitFor(deleted);
        assertEquals(0, repository.findAllPlayLists(null).size());
        // The old list and category objects are queried again, so every level of rows, down to
        // Liga under Futbol, must be gone.
        assertEquals(0, children(list, url).size());
        assertEquals(0, children(groups.get(1), url).size());
        assertEquals(0, children(futbol, url).size());
    }

    @Test
    public void unreachableAndMalformedListsReportAnErrorAndStoreNothing() {
        // No body is registered for this path, so the server answers 404.
        String missing = server.url("/missing.m3u");
        String malformed = server.serve("/bad.txt", "<html>not a list</html>");

        ListServer.importLists(host, missing);
        assertEquals("Hubo un error al sincronizar la lista " + missing, ShadowToast.getTextOfLatestToast());
        ListServer.importLists(host, malformed);
        assertEquals("Hubo un error al sincronizar la lista " + malformed, ShadowToast.getTextOfLatestToast());
        // Neither failed import may leave a partial list behind.
        assertEquals(0, repository.findAllPlayLists(null).size());
    }
}
