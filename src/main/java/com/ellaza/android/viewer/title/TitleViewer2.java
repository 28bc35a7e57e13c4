package com.ellaza.android.viewer.title;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * A title with a search box: its text, hint and the listeners of typing and searching.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class TitleViewer2 extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    public interface SearchBoxListener {
        void onSearch();
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnSubmitListener {
        void onSubmit();
    }

    private EditText edit;
    private CharSequence hint;
    private String text = "";
    private boolean editable = true;
    private boolean searchEnabled;
    private boolean filling;
    private TitleViewer titleViewer;
    private SearchBoxListener searchBoxListener;
    private OnTextChangedListener textChangedListener;
    private OnTextChangeListener textChangeListener;
    private OnSubmitListener submitListener;

    @Override
    public void appear() {
        LinearLayout box = (LinearLayout) getContentView();
        if (edit == null || edit.getParent() != box) {
            edit = new EditText(getContext());
            edit.setSingleLine(true);
            edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    text = s.toString();
                    if (filling) {
                        return;
                    }
                    if (textChangedListener != null) {
                        textChangedListener.onTextChanged(text);
                    }
                    if (textChangeListener != null) {
                        textChangeListener.onTextChange(text);
                    }
                }
            });
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    submit();
                    return true;
                }
            });
            box.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshLayout();
    }

    private void submit() {
        if (searchBoxListener != null) {
            searchBoxListener.onSearch();
        }
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }

    public void refreshLayout() {
        if (edit != null) {
            edit.setHint(hint);
            edit.setEnabled(editable);
            if (!edit.getText().toString().equals(text)) {
                edit.setText(text);
                edit.setSelection(text.length());
            }
        }
    }

    /** The title bar this search box sits in. */
    public void bindTitleViewer(TitleViewer titleViewer) {
        this.titleViewer = titleViewer;
    }

    public void initTitle() {
        setText("");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        refreshLayout();
    }

    /** Sets the text without telling the listeners. */
    public void fillText(String text) {
        filling = true;
        setText(text);
        filling = false;
    }

    public void setHint(int hintRes) {
        hint = GlobalUtil.getResources().getString(hintRes);
        refreshLayout();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshLayout();
    }

    /** The box searches from the keyboard; its 搜索 button is the title bar's right area (SearchCenterViewer.setupTitle). */
    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public void setSearchBoxListener(SearchBoxListener listener) {
        searchBoxListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }
}
