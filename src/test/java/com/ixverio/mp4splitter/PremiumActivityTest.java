/*
 * Tests the premium screen: opening it from the main screen as a free user, the billing answers
 * for starting and restoring a subscription, plan selection and price text, the offer sheets, and
 * orientation changes. Prices, offer state and the current plan arrive as intent extras, which
 * prices() fills for tests that start the screen directly. PlayBilling's recorded purchases and
 * MainActivity.mbPro last beyond a single test, so both are reset around every test. A restored
 * purchase is what sets mbPro to true.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private MainActivity main;

    @Before
    public void startTheMainScreen() throws Exception {
        // PremiumActivity.activity is also static. Clearing it keeps one test's activity out of
        // the next.
        MainActivity.mbPro = false;
        PremiumActivity.activity = null;
        main = TestMedia.start(new Intent());
    }

    @After
    public void forgetPurchases() {
        // Removes any purchase that recordPurchase left behind.
        PlayBilling.clearPurchases();
        MainActivity.mbPro = false;
    }

    /**
     * Starts the screen the way the Pro button does, from the intent the main screen launched.
     */
    private PremiumActivity openFromMain() {
        main.findViewById(R.id.button_pro).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static PremiumActivity start(Intent extras) {
        return Robolectric.buildActivity(PremiumActivity.class, extras).setup().get();
    }

    private static Intent prices(boolean offer, OfferType offerType) {
        // Sets regular and discounted prices for both plans, sets both offer flags to the same
        // value, and puts the user on the free plan.
        return new Intent().putExtra(PremiumActivity.MONTHLY_PRICE, "$2.99").putExtra(PremiumActivity.YEARLY_PRICE, "$19.99")
                .putExtra(PremiumActivity.MONTHLY_PRICE_DISCOUNT, "$0.99").putExtra(PremiumActivity.YEARLY_PRICE_DISCOUNT, "$9.99")
                .putExtra(PremiumActivity.OFFER_ACTIVE, offer).putExtra(PremiumActivity.OFFER_SHOW, offer)
                .putExtra(PremiumActivity.OFFER_TYPE, offerType).putExtra(PremiumActivity.SUBSCR_TYPE, SubscriptionType.FREE);
    }

    private static String text(PremiumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFromTheMainScreenAsFreeWithoutPrices() {
        main.findViewById(R.id.button_pro).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Opened from the main screen, no prices are known, so they are empty strings.
        assertEquals("", intent.getStringExtra(PremiumActivity.MONTHLY_PRICE));
        assertEquals(OfferType.NO_OFFER, intent.getSerializableExtra(PremiumActivity.OFFER_TYPE));
        // Reading with a default of true makes this check that the extra is present and set to
        // false.
        assertFalse(intent.getBooleanExtra(PremiumActivity.OFFER_ACTIVE, true));

        PremiumActivity activity = start(intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cur_plan_free).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cur_plan_premium).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startNowBtn).getVisibility());
        assertEquals("", text(activity, R.id.price_label));
        // A free user gets plain cancel text. A premium user gets a link instead, as the restore
        // test shows.
        assertEquals("You can cancel your subscription at any time.", text(activity, R.id.cancel_sub_text));
        activity.findViewById(R.id.button_premium_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startNowAnswersUnpaid() {
        openFromMain().findViewById(R.id.premium_start_now_btn).performClick();
        // Billing is unavailable under the test, so starting a subscription fails and the user
        // stays free.
        assertEquals("Billing is unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.mbPro);
    }

    @Test
    public void restoreWithNoPurchaseFindsNone() {
        PremiumActivity activity = openFromMain();
        activity.findViewById(R.id.restore_purchase_text).performClick();
        assertEquals("No purchases found", ShadowToast.getTextOfLatestToast());
        // After a failed restore the spinner is hidden and the link is enabled again, so restore
        // can be retried.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.restore_purchase_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.restore_purchase_text).isEnabled());
        assertFalse(MainActivity.mbPro);
    }

    @Test
    public void restoreOfARecordedPurchaseMakesItPremium() throws Exception {
        PremiumActivity activity = openFromMain();
        // A purchase recorded before the click is found by restore.
        PlayBilling.recordPurchase(SubscriptionPlan.YEARLY);
        activity.findViewById(R.id.restore_purchase_text).performClick();
        assertEquals("Your purchases have been restored", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.mbPro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cur_plan_premium).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cur_plan_free).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.startNowBtn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.restore_purchase_progress).getVisibility());
        Spanned cancel = (Spanned) ((TextView) activity.findViewById(R.id.cancel_sub_text)).getText();
        URLSpan[] links = cancel.getSpans(0, cancel.length(), URLSpan.class);
        // For a premium user the cancel text holds a URLSpanNoUnderline link.
        assertTrue(links[0] instanceof URLSpanNoUnderline);

        // a premium user is not asked for a rating on the output screen
        MainActivity opened = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO));
        OutputFileActivity output = Robolectric.buildActivity(OutputFileActivity.class, TestMedia.trim(opened)).setup().get();
        // Three returns, one full default period, still bring no prompt for a premium user.
        for (int i = 0; i < 3; i++) {
            assertFalse(output.rateApplication());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePlanButtonsSelectAndPriceThePlan() {
        PremiumActivity activity = start(prices(false, OfferType.NO_OFFER));
        // With no offer, the monthly plan is selected and priced.
        assertEquals("$2.99 / 1 month", text(activity, R.id.price_label));
        assertEquals(R.drawable.plan_selected, shadowOf(activity.findViewById(R.id.monthly_sub_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.plan_duration_btn, shadowOf(activity.findViewById(R.id.yearly_sub_btn).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.yearly_sub_btn).performClick();
        assertEquals("$19.99 / 1 year", text(activity, R.id.price_label));
        assertEquals(R.drawable.plan_selected, shadowOf(activity.findViewById(R.id.yearly_sub_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.plan_duration_btn, shadowOf(activity.findViewById(R.id.monthly_sub_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anActiveOfferSelectsYearlyAtItsDiscountPrice() {
        PremiumActivity activity = start(prices(true, OfferType.NO_OFFER));
        // With an active offer, the yearly plan is preselected at its discount price, and only the
        // price is coloured.
        assertEquals("$9.99 / 1 year", text(activity, R.id.price_label));
        Spanned price = (Spanned) ((TextView) activity.findViewById(R.id.price_label)).getText();
        ForegroundColorSpan colour = price.getSpans(0, price.length(), ForegroundColorSpan.class)[0];
        assertEquals("$9.99", price.subSequence(price.getSpanStart(colour), price.getSpanEnd(colour)).toString());
        activity.findViewById(R.id.monthly_sub_btn).performClick();
        // Switching plans shows that plan's discount price.
        assertEquals("$0.99 / 1 month", text(activity, R.id.price_label));
    }

    private static String spanned(Spanned text, Class<?> kind, int index) {
        // Returns the text under the index-th span of the given kind.
        Object span = text.getSpans(0, text.length(), kind)[index];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void blackFridaySheetStrikesTheYearlyPrice() {
        start(prices(true, OfferType.BLACK_FRIDAY));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Spanned text = (Spanned) ((TextView) sheet.findViewById(R.id.BFOfferText)).getText();
        assertEquals("$9.99", spanned(text, ForegroundColorSpan.class, 0));
        // The yearly discount is coloured and the regular yearly price is struck through.
        assertEquals("$19.99", spanned(text, StrikethroughSpan.class, 0));
        sheet.findViewById(R.id.bf_offer_ok_btn).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void newYearSheetShowsBothDiscounts() {
        start(prices(true, OfferType.NEW_YEAR));
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.BFOfferText)).getText();
        assertEquals("$9.99", spanned(text, ForegroundColorSpan.class, 0));
        // The second coloured span starts with the newline before the monthly discount.
        assertEquals("\n$0.99", spanned(text, ForegroundColorSpan.class, 1));
        assertEquals("$19.99", spanned(text, StrikethroughSpan.class, 0));
        assertEquals("$2.99", spanned(text, StrikethroughSpan.class, 1));
        // The underlined periods tell which price each discount covers.
        assertEquals("first year", spanned(text, UnderlineSpan.class, 0));
        assertEquals("first month", spanned(text, UnderlineSpan.class, 1));
    }

    @Test
    public void landscapeUsesTheWideArtAndKeepsThePlan() {
        RuntimeEnvironment.setQualifiers("+land");
        PremiumActivity activity = start(prices(false, OfferType.NO_OFFER));
        activity.findViewById(R.id.yearly_sub_btn).performClick();
        // Landscape uses the _hor drawables, the free plan background included.
        assertEquals(R.drawable.plan_selected_hor, shadowOf(activity.findViewById(R.id.yearly_sub_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.free_plan_bg_selected_hor, shadowOf(activity.findViewById(R.id.free_plan_bg).getBackground()).getCreatedFromResId());

        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        // After rotating, the yearly plan is still selected and priced, now with the portrait
        // drawable.
        assertEquals("$19.99 / 1 year", text(activity, R.id.price_label));
        assertEquals(R.drawable.plan_selected, shadowOf(activity.findViewById(R.id.yearly_sub_btn).getBackground()).getCreatedFromResId());
    }
}
