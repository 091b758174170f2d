/*
 * Shows one AdItem, received as a parcelable intent extra, in a two-page ViewPager2: page 0 holds
 * the item's display text and page 1 its image URL. Swiping is disabled, so the two tab buttons
 * drive paging, and selectedTab records which page the buttons' colors currently mark.
 * swapTabColors exchanges the two buttons' styles, so it must run exactly once per page change;
 * onTabClick and the page callback share selectedTab to keep this true. The copy, share and back
 * actions work on the same model.
 */
package ir.norleria.android.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.model.AdItem;
import app.common.ui.DisplayUtils;
import app.common.ui.ValidationUtils;
import ui.activity.BaseActivity;
import app.pager.adapter.FragmentListAdapter;
import app.ui.media.ImageFragment;
import app.ui.media.TextFragment;
import app.ui.toast.ToastMaker;

import ir.norleria.android.R;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity {
    public static String EXTRA_IMAGE_MODEL = "IMAGE_MODEL";
    public ViewPager2 viewPager;

    /**
     * 0 for the text page and 1 for the image page; it starts at 0, matching the first page shown.
     */
    public int selectedTab;

    public Button imageButton;
    public Button textButton;
    public AdItem model;

    /**
     * Exchanges background and text color between the two buttons. With only two tabs, one swap
     * moves the highlight to the other tab.
     */
    public final void swapTabColors() {
        Drawable drawable1 = textButton.getBackground();
        Drawable drawable2 = imageButton.getBackground();
        int color1 = textButton.getCurrentTextColor();
        int color2 = imageButton.getCurrentTextColor();

        textButton.setBackground(drawable2);
        imageButton.setBackground(drawable1);

        textButton.setTextColor(color2);
        imageButton.setTextColor(color1);
    }

    public final void readExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            model = extras.getParcelable(EXTRA_IMAGE_MODEL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade());
        }

        setContentView(R.layout.activity_detail);
        // The order matters: views are bound first, then the model is read, because setupPager
        // uses both viewPager and model.
        bindViews();
        readExtras();
        setupPager();
    }

    public void copyText(View view) {
        // With no model or empty text, a not-copied toast is shown; shareText below returns
        // without a message in the same case.
        if (model == null || ValidationUtils.isEmptyString(model.getText())) {
            ToastMaker.makeToast(this, getString(R.string.text_not_coppied), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        DisplayUtils.copyToClipboard(this, model.getText());
    }

    public void shareText(View view) {
        if (model == null || ValidationUtils.isEmptyString(model.getText())) {
            return;
        }

        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, model.getText());
            startActivity(shareIntent);
        } catch (ActivityNotFoundException exception) {
            ToastMaker.makeToast(this, getString(R.string.not_found_any_app_for_sharing),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    public void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.btnImage:
                // Returns if already on the target page. selectedTab is set before setCurrentItem
                // so the page callback sees a match and does not swap again. For example, on page
                // 0 an image click sets selectedTab to 1, swaps once and moves to page 1, and
                // onPageSelected(1) then finds selectedTab equal to 1.
                if (viewPager.getCurrentItem() == 1)
                    return;
                selectedTab = 1;
                swapTabColors();
                viewPager.setCurrentItem(1);
                break;
            case R.id.btnText:
                if (viewPager.getCurrentItem() == 0)
                    return;
                selectedTab = 0;
                swapTabColors();
                viewPager.setCurrentItem(0);
                break;
        }
    }

    public final void bindViews() {
        imageButton = findViewById(R.id.btnImage);
        textButton = findViewById(R.id.btnText);
        viewPager = findViewById(R.id.viewPager);
        // User swipes are off, so pages change only through code.
        viewPager.setUserInputEnabled(false);
    }

    public final void setupPager() {
        ArrayList<Fragment> list = new ArrayList<>();
        // The list order must match the selectedTab values: text at index 0, image at index 1.
        list.add(TextFragment.newInstance(model.getDisplayText()));
        list.add(ImageFragment.newInstance(model.getUrl()));

        FragmentListAdapter adapter = new FragmentListAdapter(this, list);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Handles page changes not started by onTabClick: the colors swap and selectedTab
                // takes the current item.
                if (selectedTab != position) {
                    swapTabColors();
                    selectedTab = viewPager.getCurrentItem();
                }
            }
        });
    }

    public static Intent createIntent(Context context, AdItem model) {
        // Clears the image on the passed object itself before it is parceled, so the caller's item
        // loses its image too.
        model.setImage(null);
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(EXTRA_IMAGE_MODEL, model);
        return intent;
    }
}
