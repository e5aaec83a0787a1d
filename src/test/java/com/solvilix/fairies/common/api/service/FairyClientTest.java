/*
 * Tests the API clients against the local server as a freshly logged-in user. The @Before step
 * logs in with a new oauth id through V3BayUserClient, checks that the social provider is wechat,
 * and only then creates the FairyClient the tests use. One test follows the family from a 404 to a
 * created child. The other creates a free user book, changes its stage, uploads a page record and
 * reads the records and pages back.
 */
package com.solvilix.fairies.common.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.solvilix.fairies.common.api.V3BayUserApi;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.SpeakUserBookPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

/** The app's clients (V3BayUserClient, FairyClient) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class FairyClientTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private FairyClient fairy;

    @Before
    public void login() {
        // body() unwraps the response; the nanoTime suffix gives each test its own login id.
        V3BayUserApi.UserDetail user = V3BayUserClient.createApi(app).wechatLogin2("oauth-" + System.nanoTime())
                .toBlocking().single().body();
        assertEquals("wechat", user.socials.get(0).providerName);
        fairy = FairyClient.createApi(app);
    }

    @Test
    public void familyIsNotFoundUntilAChildIsCreated() {
        // A user with no child yet gets HTTP 404 for the family, which surfaces as Retrofit's
        // HttpException; reaching the AssertionError means no error came.
        try {
            fairy.fetchFamily2().toBlocking().single();
            throw new AssertionError("family of a new user");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        }
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = "Lily";
        form.gender = Child.FEMALE;
        Child child = fairy.createChild2(form).toBlocking().single();

        Child current = fairy.fetchFamily2().toBlocking().single().getChild();
        assertEquals(child.id, current.id);
        assertEquals("Lily", current.nickname);
    }

    @Test
    public void userBookStageAndPageRecordAreListed() {
        FreeUserBook book = fairy.createFreeUserBooks2("b1").toBlocking().single();
        assertEquals(FreeUserBook.STAGE_BOOK, book.stage);
        fairy.updateFreeUserBookStage2(book.id, FreeUserBook.STAGE_SPEAKING).toBlocking().single();
        FreeUserBookPageRecord record = new FreeUserBookPageRecord();
        record.bookPageId = "b1-p2";
        record.score = 87;
        record.recordName = "speak/b1-p2.aac";
        fairy.uploadFreeUserBookPage2(record).toBlocking().single();

        // Page 1 with a page size of 10 holds one record, the book just created, now at the
        // speaking stage.
        FreeUserBookRecord listed = fairy.fetchUserBookRecord2(1, 10).toBlocking().single().objects.get(0);
        assertEquals(book.id, listed.userBook.id);
        assertEquals(FreeUserBook.STAGE_SPEAKING, listed.userBook.stage);
        List<SpeakUserBookPage> pages = fairy.fetchUserBookPages2("b1").toBlocking().single();
        // Only page b1-p2 got a record, so the first page has none and the second shows the
        // uploaded score 87, read back as the string "87".
        assertNull(pages.get(0).userBookPage);
        assertEquals("87", pages.get(1).userBookPage.score);
        assertEquals("speak/b1-p2.aac", pages.get(1).userBookPage.recordName);
    }
}
