/*
 * Binds the activity_main layout: its LinearLayout root plus thirty-three child views, among them
 * nested LinearLayouts, buttons, image buttons, image views and text views. inflate creates the
 * tree and passes it to bind, which looks up each child by ID in field order. bind constructs the
 * object only when every view exists, and otherwise throws with the name of the first missing ID.
 * Several field names differ from their IDs, because an underscore in an ID turns into a capital
 * letter in the field.
 */
package com.braletor.bollard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braletor.bollard.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the given view to LinearLayout only after all children are
   * found, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout; the lookup result is assigned to that type, so a different view class
   * declared under R.id.barColor fails with ClassCastException instead of yielding a binding.
   */
  @NonNull
  public final LinearLayout barColor;

  /**
   * Found under R.id.bt_Green; btRed and btSetGPS map to bt_Red and bt_SetGPS in the same way.
   */
  @NonNull
  public final Button btGreen;

  @NonNull
  public final Button btRed;

  @NonNull
  public final Button btSetGPS;

  /**
   * Found under R.id.control_textView1.
   */
  @NonNull
  public final TextView controlTextView1;

  @NonNull
  public final LinearLayout fullscreenLinear;

  @NonNull
  public final TextView gpsLat;

  @NonNull
  public final TextView gpsLon;

  @NonNull
  public final ImageButton imageConfig;

  @NonNull
  public final ImageButton imageState1;

  @NonNull
  public final ImageButton imageState2;

  @NonNull
  public final ImageButton imageState3;

  @NonNull
  public final ImageView imageViewGreen;

  @NonNull
  public final ImageView imageViewRed;

  @NonNull
  public final ImageView imageViewYellow;

  @NonNull
  public final ImageButton imagelLight;

  @NonNull
  public final LinearLayout lv;

  /**
   * Found under R.id.lv_admin; lvAdmin1 to lvAdmin3 map to lv_admin1 to lv_admin3.
   */
  @NonNull
  public final LinearLayout lvAdmin;

  @NonNull
  public final LinearLayout lvAdmin1;

  @NonNull
  public final LinearLayout lvAdmin2;

  @NonNull
  public final LinearLayout lvAdmin3;

  /**
   * lvMain, lvSig, lvStatus, lvTemp0 and lvTitle come from lv_main, lv_sig, lv_status, lv_temp0
   * and lv_title.
   */
  @NonNull
  public final LinearLayout lvMain;

  @NonNull
  public final LinearLayout lvSig;

  @NonNull
  public final LinearLayout lvStatus;

  @NonNull
  public final LinearLayout lvTemp0;

  @NonNull
  public final LinearLayout lvTitle;

  @NonNull
  public final Button setbutton;

  @NonNull
  public final TextView textRecv;

  /**
   * Found under R.id.textview_manual; the capital M stands for the underscore before manual.
   */
  @NonNull
  public final TextView textviewManual;

  /**
   * Found under R.id.tv_aletMsg; tvRecvMsg, tvSendMsg and tvSigMsg likewise drop the underscore
   * from tv_recvMsg, tv_sendMsg and tv_sigMsg.
   */
  @NonNull
  public final TextView tvAletMsg;

  @NonNull
  public final TextView tvRecvMsg;

  @NonNull
  public final TextView tvSendMsg;

  @NonNull
  public final TextView tvSigMsg;

  /**
   * Private, so only bind creates instances, and it does so only after all thirty-three lookups
   * have returned non-null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barColor,
      @NonNull Button btGreen, @NonNull Button btRed, @NonNull Button btSetGPS,
      @NonNull TextView controlTextView1, @NonNull LinearLayout fullscreenLinear,
      @NonNull TextView gpsLat, @NonNull TextView gpsLon, @NonNull ImageButton imageConfig,
      @NonNull ImageButton imageState1, @NonNull ImageButton imageState2,
      @NonNull ImageButton imageState3, @NonNull ImageView imageViewGreen,
      @NonNull ImageView imageViewRed, @NonNull ImageView imageViewYellow,
      @NonNull ImageButton imagelLight, @NonNull LinearLayout lv, @NonNull LinearLayout lvAdmin,
      @NonNull LinearLayout lvAdmin1, @NonNull LinearLayout lvAdmin2,
      @NonNull LinearLayout lvAdmin3, @NonNull LinearLayout lvMain, @NonNull LinearLayout lvSig,
      @NonNull LinearLayout lvStatus, @NonNull LinearLayout lvTemp0, @NonNull LinearLayout lvTitle,
      @NonNull Button setbutton, @NonNull TextView textRecv, @NonNull TextView textviewManual,
      @NonNull TextView tvAletMsg, @NonNull TextView tvRecvMsg, @NonNull TextView tvSendMsg,
      @NonNull TextView tvSigMsg) {
    this.rootView = rootView;
    this.barColor = barColor;
    this.btGreen = btGreen;
    this.btRed = btRed;
    this.btSetGPS = btSetGPS;
    this.controlTextView1 = controlTextView1;
    this.fullscreenLinear = fullscreenLinear;
    this.gpsLat = gpsLat;
    this.gpsLon = gpsLon;
    this.imageConfig = imageConfig;
    this.imageState1 = imageState1;
    this.imageState2 = imageState2;
    this.imageState3 = imageState3;
    this.imageViewGreen = imageViewGreen;
    this.imageViewRed = imageViewRed;
    this.imageViewYellow = imageViewYellow;
    this.imagelLight = imagelLight;
    this.lv = lv;
    this.lvAdmin = lvAdmin;
    this.lvAdmin1 = lvAdmin1;
    this.lvAdmin2 = lvAdmin2;
    this.lvAdmin3 = lvAdmin3;
    this.lvMain = lvMain;
    this.lvSig = lvSig;
    this.lvStatus = lvStatus;
    this.lvTemp0 = lvTemp0;
    this.lvTitle = lvTitle;
    this.setbutton = setbutton;
    this.textRecv = textRecv;
    this.textviewManual = textviewManual;
    this.tvAletMsg = tvAletMsg;
    this.tvRecvMsg = tvRecvMsg;
    this.tvSendMsg = tvSendMsg;
    this.tvSigMsg = tvSigMsg;
  }

  /**
   * Returns the stored root itself, typed as LinearLayout, without a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: no parent layout params, and the root is not
   * attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so the inflater returns the layout root that bind expects, while
   * parent still supplies layout params for it. Attaching is done afterwards by addView, which
   * dereferences parent, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block gives every null check one exit; id is set before each lookup, so after a
   * break it holds the ID that failed, and views after it are never looked up.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.barColor;
      LinearLayout barColor = ViewBindings.findChildViewById(rootView, id);
      if (barColor == null) {
        break missingId;
      }

      // The lookup uses the underscored ID while the local variable and field use the camel-case
      // name; renaming one side alone breaks the match.
      id = R.id.bt_Green;
      Button btGreen = ViewBindings.findChildViewById(rootView, id);
      if (btGreen == null) {
        break missingId;
      }

      id = R.id.bt_Red;
      Button btRed = ViewBindings.findChildViewById(rootView, id);
      if (btRed == null) {
        break missingId;
      }

      id = R.id.bt_SetGPS;
      Button btSetGPS = ViewBindings.findChildViewById(rootView, id);
      if (btSetGPS == null) {
        break missingId;
      }

      id = R.id.control_textView1;
      TextView controlTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (controlTextView1 == null) {
        break missingId;
      }

      id = R.id.fullscreenLinear;
      LinearLayout fullscreenLinear = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenLinear == null) {
        break missingId;
      }

      id = R.id.gpsLat;
      TextView gpsLat = ViewBindings.findChildViewById(rootView, id);
      if (gpsLat == null) {
        break missingId;
      }

      id = R.id.gpsLon;
      TextView gpsLon = ViewBindings.findChildViewById(rootView, id);
      if (gpsLon == null) {
        break missingId;
      }

      id = R.id.imageConfig;
      ImageButton imageConfig = ViewBindings.findChildViewById(rootView, id);
      if (imageConfig == null) {
        break missingId;
      }

      id = R.id.imageState1;
      ImageButton imageState1 = ViewBindings.findChildViewById(rootView, id);
      if (imageState1 == null) {
        break missingId;
      }

      id = R.id.imageState2;
      ImageButton imageState2 = ViewBindings.findChildViewById(rootView, id);
      if (imageState2 == null) {
        break missingId;
      }

      id = R.id.imageState3;
      ImageButton imageState3 = ViewBindings.findChildViewById(rootView, id);
      if (imageState3 == null) {
        break missingId;
      }

      id = R.id.imageViewGreen;
      ImageView imageViewGreen = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGreen == null) {
        break missingId;
      }

      id = R.id.imageViewRed;
      ImageView imageViewRed = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRed == null) {
        break missingId;
      }

      id = R.id.imageViewYellow;
      ImageView imageViewYellow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewYellow == null) {
        break missingId;
      }

      id = R.id.imagelLight;
      ImageButton imagelLight = ViewBindings.findChildViewById(rootView, id);
      if (imagelLight == null) {
        break missingId;
      }

      id = R.id.lv;
      LinearLayout lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.lv_admin;
      LinearLayout lvAdmin = ViewBindings.findChildViewById(rootView, id);
      if (lvAdmin == null) {
        break missingId;
      }

      id = R.id.lv_admin1;
      LinearLayout lvAdmin1 = ViewBindings.findChildViewById(rootView, id);
      if (lvAdmin1 == null) {
        break missingId;
      }

      id = R.id.lv_admin2;
      LinearLayout lvAdmin2 = ViewBindings.findChildViewById(rootView, id);
      if (lvAdmin2 == null) {
        break missingId;
      }

      id = R.id.lv_admin3;
      LinearLayout lvAdmin3 = ViewBindings.findChildViewById(rootView, id);
      if (lvAdmin3 == null) {
        break missingId;
      }

      id = R.id.lv_main;
      LinearLayout lvMain = ViewBindings.findChildViewById(rootView, id);
      if (lvMain == null) {
        break missingId;
      }

      id = R.id.lv_sig;
      LinearLayout lvSig = ViewBindings.findChildViewById(rootView, id);
      if (lvSig == null) {
        break missingId;
      }

      id = R.id.lv_status;
      LinearLayout lvStatus = ViewBindings.findChildViewById(rootView, id);
      if (lvStatus == null) {
        break missingId;
      }

      id = R.id.lv_temp0;
      LinearLayout lvTemp0 = ViewBindings.findChildViewById(rootView, id);
      if (lvTemp0 == null) {
        break missingId;
      }

      id = R.id.lv_title;
      LinearLayout lvTitle = ViewBindings.findChildViewById(rootView, id);
      if (lvTitle == null) {
        break missingId;
      }

      id = R.id.setbutton;
      Button setbutton = ViewBindings.findChildViewById(rootView, id);
      if (setbutton == null) {
        break missingId;
      }

      id = R.id.textRecv;
      TextView textRecv = ViewBindings.findChildViewById(rootView, id);
      if (textRecv == null) {
        break missingId;
      }

      id = R.id.textview_manual;
      TextView textviewManual = ViewBindings.findChildViewById(rootView, id);
      if (textviewManual == null) {
        break missingId;
      }

      id = R.id.tv_aletMsg;
      TextView tvAletMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAletMsg == null) {
        break missingId;
      }

      id = R.id.tv_recvMsg;
      TextView tvRecvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecvMsg == null) {
        break missingId;
      }

      id = R.id.tv_sendMsg;
      TextView tvSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMsg == null) {
        break missingId;
      }

      id = R.id.tv_sigMsg;
      TextView tvSigMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSigMsg == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeeded; arguments follow the constructor's
      // parameter order, which matches the field order.
      return new ActivityMainBinding((LinearLayout) rootView, barColor, btGreen, btRed, btSetGPS,
          controlTextView1, fullscreenLinear, gpsLat, gpsLon, imageConfig, imageState1, imageState2,
          imageState3, imageViewGreen, imageViewRed, imageViewYellow, imagelLight, lv, lvAdmin,
          lvAdmin1, lvAdmin2, lvAdmin3, lvMain, lvSig, lvStatus, lvTemp0, lvTitle, setbutton,
          textRecv, textviewManual, tvAletMsg, tvRecvMsg, tvSendMsg, tvSigMsg);
    }
    // Converts the numeric ID to a name of the form package:id/entry, e.g. ending in id/tv_sigMsg
    // if that text view is absent; the call throws Resources.NotFoundException if the ID is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
