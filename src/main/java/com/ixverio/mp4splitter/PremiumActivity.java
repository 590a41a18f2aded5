/*
 * Renders a subscription screen and routes the user's choice to MainActivity for billing. onCreate
 * reads prices, offer flags, subscription type and offer type from Intent extras into fields, then
 * applyOrientation inflates the portrait or landscape layout and InitControls wires the click
 * handlers and redraws the plan and subscription-type controls from those fields. A configuration
 * change re-inflates the layout and redraws it from the same fields. Pressing start passes the
 * selected plan and offer type to MainActivity.runBilling. Restore disables its link, shows a
 * spinner and calls queryPurchaseHistory, and hideRestorePurchaseProgress undoes that. When an
 * offer is both active and meant to be shown, a bottom-sheet dialog lists the discounted prices.
 */
package com.ixverio.mp4splitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PremiumActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys that onCreate reads; the caller must put the prices as strings, the offer
     * flags as booleans, and the type and offer values as Serializable enums.
     */
    public static final String MONTHLY_PRICE = "MONTHLY_PRICE";
    public static final String YEARLY_PRICE = "YEARLY_PRICE";
    public static final String OFFER_ACTIVE = "OFFER_ACTIVE";
    public static final String OFFER_SHOW = "OFFER_SHOW";
    public static final String YEARLY_PRICE_DISCOUNT = "YEARLY_PRICE_DISCOUNT";
    public static final String MONTHLY_PRICE_DISCOUNT = "MONTHLY_PRICE_DISCOUNT";
    public static final String SUBSCR_TYPE = "SUBSCR_TYPE";
    public static final String OFFER_TYPE = "OFFER_TYPE";

    /**
     * Set to the newest instance in onCreate and handed out by getInstance, so other code can
     * reach this screen.
     */
    public static PremiumActivity activity;
    private int m_curAppOrientation;
    /**
     * Preselected plan; onCreate switches it to YEARLY whenever an offer is active.
     */
    private SubscriptionPlan m_curSubscriptionPlan = SubscriptionPlan.MONTHLY;
    private SubscriptionType m_curSubscriptionType = SubscriptionType.FREE;
    private String monthlyPrice;
    private String yearlyPrice;
    private OfferType m_curOfferType = OfferType.NO_OFFER;
    private String yearlyPriceDiscount;
    private String monthlyPriceDiscount;
    private boolean bOfferActive = false;
    private boolean bOfferShow = false;
    /**
     * Hex color for discounted prices, parsed by Color.parseColor at each use.
     */
    private String discountColor = "#e54327";

    /**
     * Builds and shows a full-width dialog pinned to the bottom of the window, offering the
     * discounted yearly price next to the struck-through regular one.
     */
    private void ShowBlackFridayOffer() {
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.black_friday_offer);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        // Tapping either the frame or the image button inside it hides the dialog; the inner
        // button is only looked up when the frame exists.
        FrameLayout okButtonLayout = mBottomSheetDialog.findViewById(R.id.BFOfferOKBtn);
        if (okButtonLayout != null) {
            okButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                }
            });

            ImageButton okButton = mBottomSheetDialog.findViewById(R.id.bf_offer_ok_btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                }
            });
        }

        TextView header = mBottomSheetDialog.findViewById(R.id.BFOfferHeader);
        if (header != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String title1 = "Black Friday offer\n";
            String title2 = "for yearly subscription!";
            // The second header line is drawn at 80% of the first line's size.
            ssb.append(title1).append(title2, new RelativeSizeSpan(0.8f), 0);
            header.setText(ssb);
        }

        TextView text = mBottomSheetDialog.findViewById(R.id.BFOfferText);
        if (text != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String titleText = "Don't miss your chance to get TriMP4 at a discounted price:\n";
            String yearly = yearlyPriceDiscount + "   ";
            String yearlyStricken = yearlyPrice;
            String period = "\nonly till November 27, 2023\n\nThis discount is applied to the first billing period.";
            ssb.append(titleText).append(yearly).append(yearlyStricken, new StrikethroughSpan(), 0).append(period);

            // The discount price starts right after titleText, at offset 60, so with a 5-character
            // discount the bold colored spans cover 60 to 65, while the three spaces and the
            // stricken regular price stay plain.
            int yearlySizeDiscountPos = titleText.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(discountColor)), yearlySizeDiscountPos, yearlySizeDiscountPos + yearlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), yearlySizeDiscountPos, yearlySizeDiscountPos + yearlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            text.setText(ssb);
        }

        mBottomSheetDialog.show();
    }

    /**
     * Reuses the same bottom-sheet layout to show both discounts: yearly and monthly, each
     * followed by its struck-through regular price and a line naming the period.
     */
    private void ShowNewYearOffer() {
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.black_friday_offer);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        FrameLayout okButtonLayout = mBottomSheetDialog.findViewById(R.id.BFOfferOKBtn);
        if (okButtonLayout != null) {
            okButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                }
            });

            ImageButton okButton = mBottomSheetDialog.findViewById(R.id.bf_offer_ok_btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.hide();
                }
            });
        }

        TextView header = mBottomSheetDialog.findViewById(R.id.BFOfferHeader);
        if (header != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String title1 = "Christmas offer\n";
            String title2 = "only till January 21, 2024!";
            ssb.append(title1).append(title2, new RelativeSizeSpan(0.8f), 0);
            header.setText(ssb);
        }

        TextView text = mBottomSheetDialog.findViewById(R.id.BFOfferText);
        if (text != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String titleText = "Don't miss your chance to get TriMP4 at a discounted price:\n";
            String yearlyDiscount = yearlyPriceDiscount + "   ";
            String yearlyPriceStricken = yearlyPrice;
            String year = "\nfor the first year (yearly subscription)\n";
            String OR = "OR";
            String monthlyDiscount = "\n" + monthlyPriceDiscount + "   ";
            String monthlyPriceStricken = monthlyPrice;
            String month = "\nfor the first month (monthly subscription)";
            ssb.append(titleText).append(yearlyDiscount).append(yearlyPriceStricken, new StrikethroughSpan(), 0).append(year).append(OR).append(monthlyDiscount).append(monthlyPriceStricken, new StrikethroughSpan(), 0).append(month);

            int yearlySizeDiscountPos = titleText.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(discountColor)), yearlySizeDiscountPos, yearlySizeDiscountPos + yearlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), yearlySizeDiscountPos, yearlySizeDiscountPos + yearlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // underline "first year"
            int firstYearPos = yearlySizeDiscountPos + yearlyDiscount.length() + yearlyPriceStricken.length() + 9;
            ssb.setSpan(new UnderlineSpan(), firstYearPos, firstYearPos + 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // starts at the line break preceding the monthly discount price
            int orMonthlyDiscountPos = yearlySizeDiscountPos + yearlyDiscount.length() + yearlyPriceStricken.length() + year.length() + OR.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(discountColor)), orMonthlyDiscountPos, orMonthlyDiscountPos + monthlyPriceDiscount.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), orMonthlyDiscountPos, orMonthlyDiscountPos + monthlyPriceDiscount.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // underline "first month"
            int firstMonthPos = orMonthlyDiscountPos + monthlyDiscount.length() + monthlyPriceStricken.length() + 9;
            ssb.setSpan(new UnderlineSpan(), firstMonthPos, firstMonthPos + 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            text.setText(ssb);
        }

        mBottomSheetDialog.show();
    }

    /**
     * Any orientation value other than portrait or landscape leaves the current content view as it
     * is.
     */
    private void applyOrientation() {
        if (m_curAppOrientation == Configuration.ORIENTATION_PORTRAIT)
            applyOrientationVertical();
        else if (m_curAppOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientationHorizontal();
        }
    }

    /**
     * setContentView replaces every view, so InitControls must follow it to re-find the new views
     * and reattach listeners.
     */
    private void applyOrientationHorizontal() {
        setContentView(R.layout.activity_premium_horizontal);
        InitControls();
    }

    private void applyOrientationVertical() {
        setContentView(R.layout.activity_premium);
        InitControls();
    }

    public static PremiumActivity getInstance() {return activity;}

    /**
     * Must run after a layout is set, because each findViewById resolves against the views just
     * inflated; then it repaints the plan and type controls from the stored fields.
     */
    public void InitControls() {
        ImageButton close = findViewById(R.id.button_premium_close);
        close.setOnClickListener(this);

        ImageButton monthlyBtn = findViewById(R.id.monthly_sub_btn);
        monthlyBtn.setOnClickListener(this);
        ImageButton yearlyBtn = findViewById(R.id.yearly_sub_btn);
        yearlyBtn.setOnClickListener(this);
        ImageButton startNowBtn = findViewById(R.id.premium_start_now_btn);
        startNowBtn.setOnClickListener(this);

        TextView restoreText = findViewById(R.id.restore_purchase_text);
        restoreText.setOnClickListener(this);
        
        updateSubscriptionPlanControls(m_curSubscriptionPlan);
        updateSubscriptionTypeControls(m_curSubscriptionType);

        TextView cancelText = findViewById(R.id.cancel_sub_text);
        // LinkMovementMethod makes the link spans in these texts respond to taps.
        cancelText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView plansPrices = findViewById(R.id.plans_and_pricing_text);
        plansPrices.setMovementMethod(LinkMovementMethod.getInstance());
 }

    /**
     * Puts the restore link back to idle after the restore request that onClick started has
     * finished.
     */
    public void hideRestorePurchaseProgress() {
        ProgressBar restoreProgress = findViewById(R.id.restore_purchase_progress);
        restoreProgress.setVisibility(View.INVISIBLE);
        TextView restoreText = findViewById(R.id.restore_purchase_text);
        restoreText.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int id  = view.getId();
        if ( id == R.id.button_premium_close) {
            finish();
        } else if (id ==R.id.monthly_sub_btn){
            updateSubscriptionPlanControls(SubscriptionPlan.MONTHLY);
        } else if (id == R.id.yearly_sub_btn) {
            updateSubscriptionPlanControls(SubscriptionPlan.YEARLY);
        } else if (id == R.id.premium_start_now_btn) {
            MainActivity.getInstance().runBilling(m_curSubscriptionPlan, m_curOfferType);
        } else if (id == R.id.restore_purchase_text) {
            // The link is disabled while the spinner shows, so repeated taps cannot start another
            // history query until hideRestorePurchaseProgress re-enables it.
            TextView restoreText = findViewById(R.id.restore_purchase_text);
            restoreText.setEnabled(false);
            ProgressBar restoreProgress = findViewById(R.id.restore_purchase_progress);
            restoreProgress.setVisibility(View.VISIBLE);

            MainActivity.getInstance().queryPurchaseHistory(false, true);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        m_curAppOrientation = newConfig.orientation;
        applyOrientation();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Configuration cfg = getResources().getConfiguration();
        m_curAppOrientation = cfg.orientation;
        activity = this;

        // Missing string extras become empty strings so the later isEmpty and length calls have a
        // value to work on; an empty regular price hides that plan's price label.
        monthlyPrice = getIntent().getStringExtra(MONTHLY_PRICE);
        if (monthlyPrice == null)
            monthlyPrice = "";
        yearlyPrice = getIntent().getStringExtra(YEARLY_PRICE);
        if (yearlyPrice == null)
            yearlyPrice = "";
        bOfferActive = getIntent().getBooleanExtra(OFFER_ACTIVE, false);
        bOfferShow = getIntent().getBooleanExtra(OFFER_SHOW, false);
        yearlyPriceDiscount = getIntent().getStringExtra(YEARLY_PRICE_DISCOUNT);
        if (yearlyPriceDiscount == null)
            yearlyPriceDiscount = "";
        monthlyPriceDiscount = getIntent().getStringExtra(MONTHLY_PRICE_DISCOUNT);
        if (monthlyPriceDiscount == null)
            monthlyPriceDiscount = "";
        // If either enum extra is missing, the field is null and matches none of the branches that
        // test it.
        m_curSubscriptionType = (SubscriptionType)getIntent().getSerializableExtra(SUBSCR_TYPE);

        m_curOfferType = (OfferType)getIntent().getSerializableExtra(OFFER_TYPE);

        if (bOfferActive)
            m_curSubscriptionPlan = SubscriptionPlan.YEARLY;

        applyOrientation();

        // The dialog is created after the layout so that it opens on top of the inflated screen.
        if (bOfferActive && bOfferShow) {
            if (m_curOfferType == OfferType.BLACK_FRIDAY) {
                ShowBlackFridayOffer();
            } else if (m_curOfferType == OfferType.NEW_YEAR) {
                ShowNewYearOffer();
            }
        }
    }

    /**
     * Copies the text into a SpannableString, replaces each URLSpan with a URLSpanNoUnderline over
     * the same range and URL, then sets the copy back on the view.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    /**
     * Resets both plan buttons to the unselected look, then highlights the chosen plan and fills
     * the price label only when that plan's regular price is non-empty; otherwise the label is
     * cleared.
     */
    public void updateSubscriptionPlanControls(SubscriptionPlan plan) {
        m_curSubscriptionPlan = plan;
        boolean horizontal = m_curAppOrientation == Configuration.ORIENTATION_LANDSCAPE;
        ImageButton monthlyBtn = findViewById(R.id.monthly_sub_btn);
        ImageButton yearlyBtn = findViewById(R.id.yearly_sub_btn);
        TextView monthlyText = findViewById(R.id.monthly_sub_btn_text);
        TextView yearlyText = findViewById(R.id.yearly_sub_btn_text);

        monthlyBtn.setBackgroundResource(horizontal ? R.drawable.plan_duration_btn_hor : R.drawable.plan_duration_btn);
        yearlyBtn.setBackgroundResource(horizontal ? R.drawable.plan_duration_btn_hor : R.drawable.plan_duration_btn);
        monthlyText.setTextColor(Color.parseColor("#ffffff"));
        yearlyText.setTextColor(Color.parseColor("#ffffff"));

        TextView price = findViewById(R.id.price_label);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (m_curSubscriptionPlan == SubscriptionPlan.MONTHLY && !monthlyPrice.isEmpty()) {
            monthlyBtn.setBackgroundResource(horizontal ? R.drawable.plan_selected_hor : R.drawable.plan_selected);
            monthlyText.setTextColor(Color.parseColor("#1d192b"));

            // With an active offer the discounted price is shown, e.g. a 4-character price in bold
            // at offsets 0 to 4, followed by " / 1 month" at half size, and only the price range
            // is colored.
            ssb.append(bOfferActive ? monthlyPriceDiscount : monthlyPrice, new StyleSpan(Typeface.BOLD), 0).append(" / 1 month", new RelativeSizeSpan(0.5f), 0);
            if (bOfferActive) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(discountColor)), 0, monthlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            if (m_curSubscriptionPlan == SubscriptionPlan.YEARLY && !yearlyPrice.isEmpty()) {
                yearlyBtn.setBackgroundResource(horizontal ? R.drawable.plan_selected_hor : R.drawable.plan_selected);
                yearlyText.setTextColor(Color.parseColor("#1d192b"));

                ssb.append(bOfferActive ? yearlyPriceDiscount : yearlyPrice, new StyleSpan(Typeface.BOLD), 0).append(" / 1 year", new RelativeSizeSpan(0.5f), 0);
                if (bOfferActive) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(discountColor)), 0, yearlyPriceDiscount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        price.setText(ssb);
    }

    /**
     * Marks the free or premium card as current, shows the start button only for FREE, and picks
     * the cancel text: plain text for FREE, a link for PREMIUM.
     */
    public void updateSubscriptionTypeControls(SubscriptionType type) {
        m_curSubscriptionType = type;
        boolean horizontal = m_curAppOrientation == Configuration.ORIENTATION_LANDSCAPE;
        ImageView freeBg = findViewById(R.id.free_plan_bg);
        ImageView freeCurPlan = findViewById(R.id.cur_plan_free);
        ImageView premiumBg = findViewById(R.id.premium_plan_bg);
        ImageView premiumCurPlan = findViewById(R.id.cur_plan_premium);
        FrameLayout startNowBtn = findViewById(R.id.startNowBtn);
        TextView cancelText = findViewById(R.id.cancel_sub_text);
        TextView plansPrices = findViewById(R.id.plans_and_pricing_text);

        // Runs on every call, because InitControls calls this method after each re-inflation,
        // which brings back the layout's default link styling.
        stripUnderlines(plansPrices);

        if (m_curSubscriptionType == SubscriptionType.FREE) {
            premiumBg.setBackgroundResource(horizontal ? R.drawable.premium_plan_bg_hor : R.drawable.premium_plan_bg);
            freeBg.setBackgroundResource(horizontal ? R.drawable.free_plan_bg_selected_hor : R.drawable.free_plan_bg_selected);
            startNowBtn.setVisibility(View.VISIBLE);
            freeCurPlan.setVisibility(View.VISIBLE);
            premiumCurPlan.setVisibility(View.INVISIBLE);

            cancelText.setText(R.string.you_can_cancel_your_sub_txt);
        } else if (m_curSubscriptionType == SubscriptionType.PREMIUM) {
            freeBg.setBackgroundResource(horizontal ? R.drawable.free_plan_bg_hor : R.drawable.free_plan_bg);
            premiumBg.setBackgroundResource(horizontal ? R.drawable.premium_plan_bg_selected_hor : R.drawable.premium_plan_bg_selected);
            startNowBtn.setVisibility(View.INVISIBLE);
            freeCurPlan.setVisibility(View.INVISIBLE);
            premiumCurPlan.setVisibility(View.VISIBLE);

            cancelText.setText(R.string.you_can_cancel_your_sub_link);

            // Only needed for PREMIUM, because only that string resource is set as a link.
            stripUnderlines(cancelText);
        }
    }
}
