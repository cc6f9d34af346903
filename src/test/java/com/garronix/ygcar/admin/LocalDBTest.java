/*
 * Checks that LocalDB keeps the user, the city, search history and browse history in its database
 * rather than in its fields. Each test calls reopen to drop the LocalDB singleton and build a new
 * one, so any value read back must have come from the stored rows. The upgrade test writes an
 * old-version database file itself before the first reopen, so opening LocalDB has to upgrade it.
 */
package com.garronix.ygcar.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.SearchHistoryInfo;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.model.UserCity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the app keeps on the device: the logged-in user, the chosen city, search and browse history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalDBTest {

    /** A LocalDB (and DbUtils) made anew, as after a restart of the app. */
    private static LocalDB reopen() throws Exception {
        // Clearing the private static mInstance through reflection makes the next getInstance
        // construct a new LocalDB instead of returning the cached one; it has to run before
        // getInstance, or the earlier object comes back.
        Field instance = LocalDB.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LocalDB.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInUserAndCityOutliveARestart() throws Exception {
        User user = new User();
        user.setId("u42");
        user.setPhoneNumber("13800000000");
        user.setUserValide(true);
        // Each write goes through its own reopened instance and the reads through a third, so the
        // values can only arrive by way of the database.
        reopen().updateUserInfo(user);
        reopen().saveUserCity(new UserCity("110100", "北京"));

        LocalDB db = reopen();
        User kept = db.getUser();
        assertEquals("u42", kept.getId());
        assertEquals("13800000000", kept.getPhoneNumber());
        assertTrue(kept.isValideUser());
        assertEquals("110100", db.getUserCity().mCityCode);
        assertEquals("北京", db.getUserCity().mCityName);
    }

    @Test
    public void savingACityReplacesThePreviousOne() throws Exception {
        LocalDB db = reopen();
        // Two saves on the same instance, then a read on a fresh one: only the second city may
        // remain, so saving overwrites rather than adds a row.
        db.saveUserCity(new UserCity("110100", "北京"));
        db.saveUserCity(new UserCity("310100", "上海"));
        assertEquals("上海", reopen().getUserCity().mCityName);
    }

    @Test
    public void searchHistoryIsNewestFirstWithOneRowPerKeyword() throws Exception {
        LocalDB db = reopen();
        // Worked example: 宝马 is saved at 1000 and again at 3000, and 奥迪 at 2000. The result must
        // hold two rows, with 宝马 first because its newest time 3000 beats 2000, so a repeated
        // keyword replaces its old row and takes the later time.
        db.saveSearchHistoryInfo(search("宝马", 1000L));
        db.saveSearchHistoryInfo(search("奥迪", 2000L));
        db.saveSearchHistoryInfo(search("宝马", 3000L));
        List<SearchHistoryInfo> history = reopen().getSearchHistoryInfos();
        assertEquals(2, history.size());
        assertEquals("宝马", history.get(0).getKeyword());
        assertEquals("奥迪", history.get(1).getKeyword());
    }

    @Test
    public void deletingOneBrowsedCarKeepsTheOthers() throws Exception {
        LocalDB db = reopen();
        db.cacheBrowseHistory(car("A1"));
        db.cacheBrowseHistory(car("B2"));
        // Deletion is by a new Car object with the same inventory id, so cleanBrowserHistory has
        // to match on the id; the title check shows the kept row still carries its other column.
        db.cleanBrowserHistory(car("A1"));
        List<Car> cars = reopen().findAllCars();
        assertEquals(1, cars.size());
        assertEquals("B2", cars.get(0).mInventoryId);
        assertEquals("车B2", cars.get(0).mTitle);
    }

    /** An upgrade from an old version that fails on one row keeps the rows it was moving. */
    @Test
    public void aFailedUpgradeKeepsTheBrowsedCars() throws Exception {
        // The file gets the name LocalDB opens and is set to version 1, so the next reopen runs
        // its upgrade path on these tables. SQLite lets a TEXT primary key hold NULL, so both Car
        // rows insert, including the one with no InventoryId.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("ygcar.db", 0, null);
        old.execSQL("CREATE TABLE CarInfo (InventoryId TEXT PRIMARY KEY)");
        old.execSQL("CREATE TABLE Car (InventoryId TEXT PRIMARY KEY, Title TEXT)");
        old.execSQL("INSERT INTO Car VALUES ('A1', '车A1'), (NULL, '车')");
        old.setVersion(1);
        old.close();
        // Both rows must come back after the upgrade, with A1 first.
        List<Car> cars = reopen().findAllCars();
        assertEquals(2, cars.size());
        assertEquals("车A1", cars.get(0).mTitle);
    }

    /**
     * Builds a search entry with only its keyword and time set.
     */
    private static SearchHistoryInfo search(String keyword, long time) {
        SearchHistoryInfo info = new SearchHistoryInfo();
        info.setKeyword(keyword);
        info.setTime(time);
        return info;
    }

    /**
     * Builds a browsed car whose title is derived from its id, e.g. A1 gives 车A1, so a test can
     * check a kept row's title from its id alone.
     */
    private static Car car(String inventoryId) {
        Car car = new Car();
        car.mInventoryId = inventoryId;
        car.mTitle = "车" + inventoryId;
        return car;
    }
}
