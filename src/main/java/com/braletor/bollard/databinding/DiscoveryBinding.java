/*
 * Binds the views of the discovery layout into one object with a final field per view, so callers
 * reach them without repeated lookups. inflate builds the view tree from R.layout.discovery,
 * optionally adds it to a parent, then passes it to bind. bind looks up each required child by ID
 * in a fixed order and stops at the first one not found, throwing with that ID's resource name.
 * getRoot returns the top view that bind received, typed as a LinearLayout.
 */
package com.braletor.bollard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braletor.bollard.R;

public final class DiscoveryBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, the one method the ViewBinding interface
     * declares.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout LinearLayout01;

    @NonNull
    public final Button dButton1;

    @NonNull
    public final Button dButton2;

    @NonNull
    public final ListView dListView1;

    @NonNull
    public final ProgressBar dProgressBar1;

    @NonNull
    public final TextView dTextView1;

    @NonNull
    public final TextView dTextView3;

    @NonNull
    public final TextView dTextViewCount;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final LinearLayout linearLayout3;

    private DiscoveryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout01,
            @NonNull Button dButton1, @NonNull Button dButton2, @NonNull ListView dListView1,
            @NonNull ProgressBar dProgressBar1, @NonNull TextView dTextView1, @NonNull TextView dTextView3,
            @NonNull TextView dTextViewCount, @NonNull LinearLayout linearLayout1,
            @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3) {
        this.rootView = rootView;
        this.LinearLayout01 = LinearLayout01;
        this.dButton1 = dButton1;
        this.dButton2 = dButton2;
        this.dListView1 = dListView1;
        this.dProgressBar1 = dProgressBar1;
        this.dTextView1 = dTextView1;
        this.dTextView3 = dTextView3;
        this.dTextViewCount = dTextViewCount;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned root has no parent and the caller must
        // add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DiscoveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false, because attaching here would make the
        // inflater return the parent instead of the layout's own root, and bind needs that root.
        // Attaching is done by hand on the next lines instead.
        View root = inflater.inflate(R.layout.discovery, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DiscoveryBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so the failure message can name the missing view.
        int id;
        // Any break leaves this block, skipping the return and falling through to the throw, with
        // id still holding the ID that failed. For example, if d_button2 is absent, the lookups of
        // LinearLayout01 and d_button1 succeed, id is R.id.d_button2 at the break, and the message
        // names d_button2.
        missingId: {
            id = R.id.LinearLayout01;
            LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout01 == null) {
                break missingId;
            }

            id = R.id.d_button1;
            Button dButton1 = ViewBindings.findChildViewById(rootView, id);
            if (dButton1 == null) {
                break missingId;
            }

            id = R.id.d_button2;
            Button dButton2 = ViewBindings.findChildViewById(rootView, id);
            if (dButton2 == null) {
                break missingId;
            }

            id = R.id.d_listView1;
            ListView dListView1 = ViewBindings.findChildViewById(rootView, id);
            if (dListView1 == null) {
                break missingId;
            }

            id = R.id.d_progressBar1;
            ProgressBar dProgressBar1 = ViewBindings.findChildViewById(rootView, id);
            if (dProgressBar1 == null) {
                break missingId;
            }

            id = R.id.d_textView1;
            TextView dTextView1 = ViewBindings.findChildViewById(rootView, id);
            if (dTextView1 == null) {
                break missingId;
            }

            id = R.id.d_textView3;
            TextView dTextView3 = ViewBindings.findChildViewById(rootView, id);
            if (dTextView3 == null) {
                break missingId;
            }

            id = R.id.d_textViewCount;
            TextView dTextViewCount = ViewBindings.findChildViewById(rootView, id);
            if (dTextViewCount == null) {
                break missingId;
            }

            id = R.id.linearLayout1;
            LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout1 == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            // The cast needs the view given to bind to be a LinearLayout. Any other root type
            // throws ClassCastException here, and only after all eleven lookups have succeeded.
            return new DiscoveryBinding((LinearLayout) rootView, LinearLayout01, dButton1, dButton2, dListView1,
                    dProgressBar1, dTextView1, dTextView3, dTextViewCount, linearLayout1, linearLayout2, linearLayout3);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name, which makes
        // the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
