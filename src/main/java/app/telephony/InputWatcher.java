/*
 * A single TextWatcher that serves three kinds of input, chosen by kind, and casts target to match
 * it: CallActivity for 0 and 1, SearchView for any other value. Kinds 0 and 1 act in
 * afterTextChanged. The SearchView kind acts in onTextChanged, where it updates the view's stored
 * query, its buttons and its query listener from the new text. beforeTextChanged only reads kind.
 */
package app.telephony;

import android.telecom.Call;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.peldenex.peldenex_proto.CallActivity;

import java.util.LinkedHashMap;

/** Observe la saisie : note de l'appel en cours, recherche d'ajout d'appel ou champ de SearchView selon le type. */
public final class InputWatcher implements TextWatcher {

    /**
     * 0 edits the note draft of the current call, 1 searches for a call to add, and any other value
     * drives a SearchView.
     */
    public final int kind;

    /**
     * If the target's type does not match kind, the cast in the handlers throws
     * ClassCastException.
     */
    public final KeyEvent.Callback target;

    public InputWatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    private final void ignoreFirst(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreLast(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreAfter(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreEdit(Editable it) {
    }

    private final void ignoreBefore(int start, int count, int after, CharSequence s) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        int i = this.kind;
        String name = "";
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                // In preview mode, note edits are not stored.
                if (!((CallActivity) callback).preview) {
                    LinkedHashMap map = CallManager.calls;
                    if (editable != null) {
                        // A null editable leaves name as "", so the draft is set to empty rather
                        // than left unchanged.
                        String string = editable.toString();
                        if (string != null) {
                            name = string;
                        }
                    }
                    // The draft goes only to the primary call's entry. With no primary call or no
                    // entry, the text is dropped.
                    Call call = CallManager.getPrimaryCall();
                    if (call != null) {
                        CallRecord it = CallManager.calls.get(call);
                        if (it != null) {
                            it.noteDraft = name;
                        }
                    }
                    break;
                }
                break;
            case 1:
                CallActivity callActivity = (CallActivity) callback;
                if (editable != null) {
                    String string2 = editable.toString();
                    if (string2 != null) {
                        name = string2;
                    }
                }
                // Every edit runs the add-call search again with the full current text, or "" when
                // the editable is null.
                callActivity.updateAddCallResults(name);
                break;
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default:
                SearchView searchView = (SearchView) this.target;
                CharSequence text = searchView.mSearchSrcTextView.getText();
                searchView.mUserQuery = text;
                boolean empty = TextUtils.isEmpty(text);
                // The submit button is shown only while the query is non-empty.
                searchView.updateSubmitButton(!empty);
                // The values 8 and 0 are View.GONE and View.VISIBLE. The voice button shows only
                // when voice input is enabled, the view is expanded and the query is empty, and in
                // that case the go button is hidden.
                int visibility = 8;
                if (searchView.mVoiceButtonEnabled && !searchView.mIconified && empty) {
                    searchView.mGoButton.setVisibility(8);
                    visibility = 0;
                }
                searchView.mVoiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                // The listener hears each new query once; the query is kept to compare the next.
                if (searchView.mOnQueryChangeListener != null && !TextUtils.equals(charSequence, searchView.mOldQueryText)) {
                    searchView.mOnQueryChangeListener.onQueryTextChange(charSequence.toString());
                }
                searchView.mOldQueryText = charSequence.toString();
                break;
        }
    }
}
