/*
 * Extends the local server test rule with the state the free lesson tests share. before() clears
 * the cached user, reports an active Wi-Fi connection, turns every media source into a 300 ms clip
 * and subscribes this object to the event bus; after() unsubscribes it before the base teardown.
 * Tests call login() first when they need a user. They then call book() to build the review a
 * screen receives, and stage() to read back what the screens wrote to the server. The three event
 * handlers record each free book, speak and video event as a short string in events, so a test can
 * compare the whole sequence through the list's toString().
 */
package com.solvilix.fairies.biz.learning.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.home.main.presenter.MainPresenterImpl;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.event.FreeBookEvent;
import com.solvilix.fairies.common.event.FreeSpeakEvent;
import com.solvilix.fairies.common.event.FreeVideoEvent;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local server for the free lesson tests, on Wi-Fi, with every media source playing for 300 ms
 * and no cached user; the free book, speak and video events posted meanwhile are kept in events.
 */
public class FreeLessons extends LocalServer {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> events = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // The base setup runs before this class's own steps, and after() reverses that order by
        // unregistering before calling super.after().
        super.before();
        // Clearing the cached user makes every test start as a guest, so book() creates no user
        // book until login() has been called.
        UserCache.clear(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's MediaInfo(300, 0) gives every data source a 300 ms duration and no
        // preparation delay, so each playback completes after 300 ms of simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Registering here is what lets the onEventMainThread handlers fill events. Nothing in
        // this class clears the list, so within one test it holds every event received since
        // setup.
        EventBusUtil.register(this);
    }

    @Override
    protected void after() {
        EventBusUtil.unregister(this);
        super.after();
    }

    /** A WeChat login, as the login screen leaves it: a session and the cached user. */
    public void login() {
        // The nanoTime suffix gives each call a distinct login code, so repeated logins never pass
        // the same code.
        WechatParent.login("free-" + System.nanoTime());
    }

    /**
     * The book as the home's book series screen passes it on; for a user, with the user book it
     * creates on the server.
     */
    public ReviewFreeBook book(String bookId) {
        FairyClient api = FairyClient.createApi(app);
        // A user book is created on the server only for a logged-in user; a guest's review is
        // built with a null user book. toBlocking().single() waits for the one response and fails
        // if the call emits none or more than one.
        FreeUserBook userBook = UserCache.isUserLogin(app) ? api.createFreeUserBooks2(bookId).toBlocking().single() : null;
        return MainPresenterImpl.buildReview(api.getFreeBook(bookId).toBlocking().single(), userBook,
                api.fetchFreeBookPages2(bookId).toBlocking().single());
    }

    /** The stage of the user's book on the server. */
    public String stage(String bookId) {
        // Scans the records returned by fetchUserBookRecord2(1, 10) and returns the stage of the
        // first record whose book id matches, or null when none does.
        for (FreeUserBookRecord r : FairyClient.createApi(app).fetchUserBookRecord2(1, 10).toBlocking().single().objects) {
            if (r.book.id.equals(bookId)) {
                return r.userBook.stage;
            }
        }
        return null;
    }

    /**
     * Each handler records the event kind and the book id, e.g. "book b1", which the tests compare
     * as "[book b1]".
     */
    public void onEventMainThread(FreeBookEvent event) {
        events.add("book " + event.bookId);
    }

    public void onEventMainThread(FreeSpeakEvent event) {
        events.add("speak " + event.bookId);
    }

    public void onEventMainThread(FreeVideoEvent event) {
        events.add("video " + event.bookId);
    }
}
