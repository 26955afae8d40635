/*
 * Opens the race inscription form for event "2011" from a host activity and waits until its
 * progress bar is gone, meaning the fields are built. Fields are found anywhere in the ViewPager
 * by their tag, which is the form field name such as data[name]. One test leaves a required field
 * empty and expects an error. Another fills the form, reads the price summary dialog, and walks
 * the bank pages over HTTP, then feeds the final link to the payment WebView's client. A third
 * starts the payment screen directly and cancels it.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.returnResult;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.ActivityExternalTPV_;
import com.allefen.view_commons.view.ActivityInscription_;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The race inscription form (ViewCommonsApp.inscription) with its price summary and the payment page. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionTest {

    private static final int REQUEST_INSCRIPTION = 3;
    private Activity host;
    private ActivityInscription_ inscription;

    @Before
    public void setUp() {
        CommonsTestSupport.build();
        host = host();
        // "2011" is the event id; the cancel test builds its order id "2011-1" from it.
        inscription = startedForResult(host, ActivityInscription_.class,
                () -> ViewCommonsApp.getInstance().inscription(host, "2011", REQUEST_INSCRIPTION));
        // ViewPager creates its pages while it is measured, so the screen is given a size before
        // the fields are looked up.
        layout(inscription);
        waitFor("the form", () -> inscription.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private <T extends View> T field(String name) {
        // Searches every page the pager has built, not only the visible one; the assert names the
        // missing tag.
        T view = inscription.findViewById(R.id.viewPager).findViewWithTag(name);
        assertNotNull("no field " + name, view);
        return view;
    }

    /**
     * Clicks the button and then pumps the main looper until the given condition shows the screen
     * has reacted.
     */
    private void next(int button, String outcome, BooleanSupplier validated) {
        inscription.findViewById(button).performClick();
        waitFor(outcome, validated);
    }

    @Test
    public void formShowsTheRaceFieldsAndFlagsAMissingRequiredField() {
        EditText name = field("data[name]");
        // Each field's label is the first child of its parent, and " *" marks the field as
        // required.
        assertEquals("Name *", ((TextView) ((ViewGroup) name.getParent()).getChildAt(0)).getText().toString());
        assertEquals(3, ((Spinner) field("data[gender]")).getCount());
        ((EditText) field("data[surname]")).setText("García");
        // Only the surname is filled, so tapping next should flag the empty name.
        next(R.id.buttonNext, "the missing name flagged", () -> name.getError() != null);

        assertEquals("This field is required", String.valueOf(name.getError()));
        // Validation failed, so the pager stays on the first page.
        assertEquals(0, ((ViewPager) inscription.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void filledFormShowsThePriceAndPaysOnThePaymentPage() throws Exception {
        ((EditText) field("data[name]")).setText("Ana");
        ((EditText) field("data[surname]")).setText("García");
        ((EditText) field("data[birthdate]")).setText("1990-04-12");
        ((Spinner) field("data[gender]")).setSelection(2);
        ((EditText) field("data[email]")).setText("runner@allefen.example");
        // The pay button shows only on the last page, so its visibility tells that the first page
        // passed validation.
        next(R.id.buttonNext, "the last page", () -> inscription.findViewById(R.id.buttonPay).getVisibility() == View.VISIBLE);

        ((Spinner) field("data[tshirt]")).setSelection(2);
        // Paying first opens a price summary dialog, which ShadowDialog exposes as the latest
        // dialog.
        next(R.id.buttonPay, "the price summary", () -> ShadowDialog.getLatestDialog() != null);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertNotNull("the price summary", summary);
        // The dialog writes the total with no space ("23EUR"), while the bank page below shows "23
        // EUR".
        assertEquals("23EUR", ((TextView) summary.findViewById(R.id.total)).getText().toString());

        summary.findViewById(R.id.buttonPay).performClick();
        ActivityExternalTPV_ tpv = startedForResult(inscription, ActivityExternalTPV_.class);
        WebView page = tpv.findViewById(R.id.webView);
        // The payment screen receives the HTML of a form, and this code posts that form itself,
        // the way a browser would.
        String html = tpv.getIntent().getStringExtra(ActivityExternalTPV_.HTML_EXTRA);

        // the bank page: the form the app loads posts the order to the payment page, which is paid there
        OkHttpClient http = new OkHttpClient();
        // The first action attribute in the HTML is taken as the form's target.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        FormBody.Builder form = new FormBody.Builder();
        // Each name/value attribute pair becomes a form field, and &amp; is turned back into &. No
        // other HTML entity is decoded.
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            form.add(input.group(1), input.group(2).replace("&amp;", "&"));
        }
        String payment = http.newCall(new Request.Builder().url(action.group(1)).post(form.build()).build()).execute().body().string();
        assertTrue(payment.contains("23 EUR"));
        // The payment page links to the paid step through id="pay", and that page links onward
        // through id="next".
        Matcher pay = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(payment);
        assertTrue(pay.find());
        String paid = http.newCall(new Request.Builder().url(pay.group(1)).build()).execute().body().string();
        Matcher next = Pattern.compile("id=\"next\" href=\"([^\"]+)\"").matcher(paid);
        assertTrue(next.find());

        // Giving the final link to the WebView client must be intercepted (returns true), and it
        // makes the payment screen set RESULT_OK.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next.group(1)));
        assertEquals(Activity.RESULT_OK, shadowOf(tpv).getResultCode());
        returnResult(inscription, tpv);
        // An OK from the payment screen finishes the inscription form.
        assertTrue(inscription.isFinishing());
    }

    @Test
    public void cancellingOnThePaymentPageKeepsTheForm() {
        // Starts the payment screen straight away with a stub page, so no form filling or price
        // dialog is involved; 152 is the request code.
        ActivityExternalTPV_ tpv = startedForResult(inscription, ActivityExternalTPV_.class,
                () -> ActivityExternalTPV_.intent(inscription).html("<p>bank</p>").order_id("2011-1").eventId("2011")
                        .startForResult(152));
        WebView page = tpv.findViewById(R.id.webView);
        // The intercepted "/ko" URL sets RESULT_CANCELED.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/ko"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tpv).getResultCode());
        returnResult(inscription, tpv);
        // A cancelled payment leaves the inscription form open.
        assertFalse(inscription.isFinishing());
    }
}
