/*
 * Hosts the text-sticker editor: a shared edit text above a two-page pager whose page 0 goes with
 * the keyboard tab and page 1 with the font tab. The key, font and done controls all go through
 * onClick, which switches the page, shows or hides the soft keyboard, and highlights the matching
 * tab through selectTab. The edit text lives in a public static field so FontListFragment can set
 * its typeface, and onDestroyView clears it. Submitting passes the edit text view itself to the
 * TextSubmitListener given to the constructor, and only when the field holds text.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.TabPagerAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.BackAwareEditText;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.views.CustomViewPager;

public class TextStickerFragment extends Fragment implements View.OnClickListener {

    /**
     * Static and assigned in initViews; both keyboard helpers receive it.
     */
    private static InputMethodManager inputMethodManager;

    /**
     * FontListFragment reads and writes this field. It is null from onDestroyView until the next
     * onCreateView.
     */
    public static BackAwareEditText editText;

    private LinearLayout fontTab;
    private LinearLayout keyTab;
    private CustomViewPager viewPager;
    private TextSubmitListener listener;
    private FragmentActivity activity;

    public TextStickerFragment() {
    }

    /**
     * The ValidFragment lint is suppressed because the system recreates fragments through the
     * empty constructor, which leaves listener null.
     */
    @SuppressLint("ValidFragment")
    public TextStickerFragment(TextSubmitListener listener) {
        this.listener = listener;
    }

    private void hideKeyboard(InputMethodManager imm, EditText editText) {
        // Disabling the field stops it from taking focus again and reopening the keyboard while
        // the font page is showing; showKeyboard turns these flags back on.
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);

        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        editText.clearFocus();
    }

    private void showKeyboard(InputMethodManager imm, EditText editText) {
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        // SOFT_INPUT_ADJUST_NOTHING stops the window from resizing or panning when the keyboard
        // opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as hideKeyboard does.
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its listener cannot be restored, so it closes
        if (listener == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_sticker_view, container, false);

        activity = getActivity();
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);


        editText = view.findViewById(R.id.addTxtEditText);
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Accepts the Search or Done IME actions, or a hardware Enter key-down, whose event
            // may be null for IME actions.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard(inputMethodManager, editText);
                viewPager.setCurrentItem(1, true);

                viewPager.invalidate();
                selectTab(2);
                // Returning true consumes the action so the default editor handling does not also
                // run.
                return true;
            }
            return false;
        });

        // Back while editing behaves like Done: the keyboard closes and the font page and tab are
        // selected.
        editText.setBackPressedListener(source -> {
            hideKeyboard(inputMethodManager, editText);
            viewPager.setCurrentItem(1, true);
            selectTab(2);
        });

        keyTab = view.findViewById(R.id.llKey);
        fontTab = view.findViewById(R.id.llFont);
        View submitButton = view.findViewById(R.id.rightIcon);

        // Both the header icon and the done button lead to the same submit branch in onClick.
        submitButton.setOnClickListener(this);
        keyTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        View keyButton = view.findViewById(R.id.btn_key);
        // Each tab is reachable through both its layout and its inner button, and both ids share a
        // case in onClick.
        keyButton.setOnClickListener(this);
        View fontButton = view.findViewById(R.id.btn_font);
        fontButton.setOnClickListener(this);
        View doneButton = view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        // editText must already be assigned at this point, because the page listener and
        // styleEditText both use it.
        setupViewPager(view);
        styleEditText(activity);
    }

    private void submitText() {
        if (listener != null)
            listener.onTextSubmitted(editText);
    }

    private void setupViewPager(View view) {
        viewPager = view.findViewById(R.id.viewPagerTextSticker);
        // Page changes happen only through setCurrentItem calls in this class.
        viewPager.disableSwipe();
        setupPagerAdapter();
        // The editor opens on the font page with the font tab highlighted.
        viewPager.setCurrentItem(1, true);
        selectTab(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any dragging or settling state, including the animated setCurrentItem calls
                // here, closes the keyboard.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    hideKeyboard(inputMethodManager, editText);
                }
            }
        });
    }

    private void setupPagerAdapter() {
        if (activity != null) {
            // The child fragment manager nests the pager's pages inside this fragment.
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field would otherwise keep the destroyed view and its activity
        editText = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden here only when the keyboard page is current.
        if (viewPager.getCurrentItem() == 0) {
            hideKeyboard(inputMethodManager, editText);
        }
    }

    private void styleEditText(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the theme-aware overload is used; older versions fall back to the
            // single-argument form.
            editText.setHintTextColor(act.getResources().getColor(R.color.hint_color, null));
        } else {
            editText.setHintTextColor(act.getResources().getColor(R.color.hint_color));
        }
        int textAlpha = 100;
        editText.setSelection(editText.length());
        // Gives the field a transparent ColorDrawable background, which the next line then
        // adjusts.
        editText.setBackgroundColor(Color.TRANSPARENT);
        // With textAlpha 100 the result is round(1.0 × 255) = 255, so the background alpha is
        // fully opaque.
        editText.getBackground().setAlpha(Math.round((textAlpha / 100.0f) * 255.0f));
        // Resets the field for a new sticker: empty text, default typeface, and no shader left
        // over from earlier styling.
        editText.setText("");
        editText.setTypeface(Typeface.DEFAULT);
        editText.getPaint().setShader(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            editText.setTextColor(ContextCompat.getColor(act, android.R.color.white));
        } else {
            editText.setTextColor(act.getResources().getColor(android.R.color.white));
        }
    }

    private void selectTab(int index) {
        // Index 1 highlights the keyboard tab and index 2 the font tab. Any other value changes
        // neither tab, because the reset happens only inside the cases.
        switch (index) {
            case 1:
                resetTabColors();
                // setBackground exists only from API 16 (Jelly Bean), so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (keyTab != null) {
                        keyTab.setBackgroundDrawable(getTabDrawable(R.color.BG_Color));
                    }
                } else if (keyTab != null) {
                    keyTab.setBackground(getTabDrawable(R.color.BG_Color));
                }
                break;

            case 2:
                resetTabColors();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (fontTab != null) {
                        fontTab.setBackgroundDrawable(getTabDrawable(R.color.BG_Color));
                    }
                } else if (fontTab != null) {
                    fontTab.setBackground(getTabDrawable(R.color.BG_Color));
                }
                break;
        }
    }

    /**
     * Returns both tabs to the unselected drawable before selectTab highlights one of them.
     */
    private void resetTabColors() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (keyTab != null) {
                keyTab.setBackgroundDrawable(getTabDrawable(R.drawable.btn_txt_tab_select));
            }
            if (fontTab != null) {
                fontTab.setBackgroundDrawable(getTabDrawable(R.drawable.btn_txt_tab_select));
            }
        } else {
            if (keyTab != null) {
                keyTab.setBackground(getTabDrawable(R.drawable.btn_txt_tab_select));
            }
            if (fontTab != null) {
                fontTab.setBackground(getTabDrawable(R.drawable.btn_txt_tab_select));
            }
        }
    }

    private Drawable getTabDrawable(int id) {
        // Above API 22 the theme overload is used with a null theme. Callers pass both drawable
        // and color ids, and a color id yields a ColorDrawable.
        if (Build.VERSION.SDK_INT > 22) {
            return getResources().getDrawable(id, null);
        } else {
            return getResources().getDrawable(id);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTxtEditText:
                viewPager.setCurrentItem(0, true);
                break;

            case R.id.btn_key:
            case R.id.llKey:
                viewPager.setCurrentItem(0, true);
                // Switches to the keyboard page first, then enables the field and opens the
                // keyboard.
                showKeyboard(inputMethodManager, editText);
                selectTab(1);
                break;

            case R.id.btn_font:
            case R.id.llFont:
                viewPager.setCurrentItem(1, true);
                selectTab(2);
                break;
            case R.id.btn_done:
            case R.id.rightIcon:
                // Empty text only shows a toast; the listener is never called with an empty field.
                if (!editText.getText().toString().equals("")) {
                    submitText();
                } else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.pl_s_add_text),Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    /**
     * The implementer receives the edit text view itself, so it can read the text, typeface and
     * paint directly from it.
     */
    public interface TextSubmitListener {

        void onTextSubmitted(BackAwareEditText editTextView);
    }

}
