/*
 * Gives typed access to the activity_config layout: its root LinearLayout and twenty child views,
 * each held in a public final field. The inflate overloads build the view tree and pass it to
 * bind, which fetches each child by ID. Only after all twenty are found does bind call the private
 * constructor; otherwise it throws a NullPointerException naming the missing ID, so a partly
 * filled binding is never returned. After construction nothing is looked up again, and getRoot
 * returns the same view that bind received.
 */
package com.braletor.bollard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braletor.bollard.R;

/**
 * Holds nothing but view references, all final; a view swapped into the hierarchy later is not
 * reflected here, because the tree is searched only once, in bind.
 */
public final class ActivityConfigBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts whatever it was given to LinearLayout, so a root of another
   * type fails with ClassCastException and no instance is made.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar SeekBar2;

  @NonNull
  public final TextView SeekText1;

  @NonNull
  public final TextView SeekText2;

  @NonNull
  public final Switch Switch1;

  @NonNull
  public final TextView TVhighTemp;

  @NonNull
  public final TextView TextView1;

  @NonNull
  public final TextView TextView10;

  @NonNull
  public final TextView TextView14;

  @NonNull
  public final TextView TextView2;

  @NonNull
  public final AutoCompleteTextView atdi0;

  @NonNull
  public final AutoCompleteTextView atdi1;

  @NonNull
  public final Button buttonCannel;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final SeekBar seekBar1;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes the views in field order and only once
   * every lookup has returned non-null.
   */
  private ActivityConfigBinding(@NonNull LinearLayout rootView, @NonNull SeekBar SeekBar2,
      @NonNull TextView SeekText1, @NonNull TextView SeekText2, @NonNull Switch Switch1,
      @NonNull TextView TVhighTemp, @NonNull TextView TextView1, @NonNull TextView TextView10,
      @NonNull TextView TextView14, @NonNull TextView TextView2, @NonNull AutoCompleteTextView atdi0,
      @NonNull AutoCompleteTextView atdi1, @NonNull Button buttonCannel, @NonNull Button buttonOK,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull RadioButton radioButton3, @NonNull RadioGroup radioGroup,
      @NonNull ScrollView scrollView1, @NonNull SeekBar seekBar1, @NonNull TextView title) {
    this.rootView = rootView;
    this.SeekBar2 = SeekBar2;
    this.SeekText1 = SeekText1;
    this.SeekText2 = SeekText2;
    this.Switch1 = Switch1;
    this.TVhighTemp = TVhighTemp;
    this.TextView1 = TextView1;
    this.TextView10 = TextView10;
    this.TextView14 = TextView14;
    this.TextView2 = TextView2;
    this.atdi0 = atdi0;
    this.atdi1 = atdi1;
    this.buttonCannel = buttonCannel;
    this.buttonOK = buttonOK;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioGroup = radioGroup;
    this.scrollView1 = scrollView1;
    this.seekBar1 = seekBar1;
    this.title = title;
  }

  /**
   * Returns the stored root itself, typed as LinearLayout, without any new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root gets no parent layout params and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false makes the inflater return the layout's own root rather than
   * parent, which is what bind needs; parent still supplies layout params for that root. Attaching
   * is done afterwards by addView, which dereferences parent, so attachToParent true requires a
   * non-null parent.
   */
  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block gives every null check one shared exit. id is reassigned just before each
   * lookup, so after a break it still holds the ID that failed, and views listed after it are
   * never looked up.
   */
  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.SeekBar2;
      SeekBar SeekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (SeekBar2 == null) {
        break missingId;
      }

      id = R.id.SeekText1;
      TextView SeekText1 = ViewBindings.findChildViewById(rootView, id);
      if (SeekText1 == null) {
        break missingId;
      }

      id = R.id.SeekText2;
      TextView SeekText2 = ViewBindings.findChildViewById(rootView, id);
      if (SeekText2 == null) {
        break missingId;
      }

      id = R.id.Switch1;
      Switch Switch1 = ViewBindings.findChildViewById(rootView, id);
      if (Switch1 == null) {
        break missingId;
      }

      id = R.id.TVhighTemp;
      TextView TVhighTemp = ViewBindings.findChildViewById(rootView, id);
      if (TVhighTemp == null) {
        break missingId;
      }

      id = R.id.TextView1;
      TextView TextView1 = ViewBindings.findChildViewById(rootView, id);
      if (TextView1 == null) {
        break missingId;
      }

      id = R.id.TextView10;
      TextView TextView10 = ViewBindings.findChildViewById(rootView, id);
      if (TextView10 == null) {
        break missingId;
      }

      id = R.id.TextView14;
      TextView TextView14 = ViewBindings.findChildViewById(rootView, id);
      if (TextView14 == null) {
        break missingId;
      }

      id = R.id.TextView2;
      TextView TextView2 = ViewBindings.findChildViewById(rootView, id);
      if (TextView2 == null) {
        break missingId;
      }

      id = R.id.atdi0;
      AutoCompleteTextView atdi0 = ViewBindings.findChildViewById(rootView, id);
      if (atdi0 == null) {
        break missingId;
      }

      id = R.id.atdi1;
      AutoCompleteTextView atdi1 = ViewBindings.findChildViewById(rootView, id);
      if (atdi1 == null) {
        break missingId;
      }

      id = R.id.buttonCannel;
      Button buttonCannel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCannel == null) {
        break missingId;
      }

      id = R.id.buttonOK;
      Button buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.seekBar1;
      SeekBar seekBar1 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the root's cast to LinearLayout happens
      // here, after the children are found.
      return new ActivityConfigBinding((LinearLayout) rootView, SeekBar2, SeekText1, SeekText2,
          Switch1, TVhighTemp, TextView1, TextView10, TextView14, TextView2, atdi0, atdi1,
          buttonCannel, buttonOK, radioButton1, radioButton2, radioButton3, radioGroup, scrollView1,
          seekBar1, title);
    }
    // Turns the numeric ID into a readable name of the form package:id/entry, e.g. ending in
    // id/buttonOK when that button is absent; this call throws Resources.NotFoundException if
    // rootView's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
