// Stand-in for AppCompat's SearchView internals (Google Maven only) that the dead SearchView kind
// of app/telephony/InputWatcher.java reads and updates.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText mSearchSrcTextView;
    public final View mGoButton;
    public final View mVoiceButton;
    public CharSequence mUserQuery;
    public boolean mVoiceButtonEnabled;
    public boolean mIconified = true;
    public OnQueryTextListener mOnQueryChangeListener;
    public CharSequence mOldQueryText;

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        super(context);
        mSearchSrcTextView = new EditText(context);
        mGoButton = new View(context);
        mVoiceButton = new View(context);
    }

    public void updateSubmitButton(boolean hasText) {
        // Any text shows the go button in this stub; AppCompat's SearchView also requires submit
        // to be enabled and the view to have focus.
        mGoButton.setVisibility(hasText ? VISIBLE : GONE);
    }

    public void updateCloseButton() {
    }

    public void updateSubmitArea() {
    }
}
