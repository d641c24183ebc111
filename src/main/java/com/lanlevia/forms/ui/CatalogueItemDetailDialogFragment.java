/*
 * Dialog fragment that hosts CatalogueItemDetailFragment and hands it this fragment's own
 * arguments. The back key pops the child fragment back stack before it dismisses the dialog.
 * Tablets get the base class dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;

public class CatalogueItemDetailDialogFragment extends BaseFormDialogFragment
{
  public static final String TAG = UIUtils.generateTag(CatalogueItemDetailDialogFragment.class);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Resets the form response cache's busy flag each time this fragment is created, including
    // after recreation.
    formResponseCache.setBusy(false);
  }

  public static CatalogueItemDetailDialogFragment createInstance(Bundle bundle)
  {
    CatalogueItemDetailDialogFragment fragment = new CatalogueItemDetailDialogFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
  {
    // don't retain this fragment across configuration changes.
    setRetainInstance(false);
    // Tablets get the base class dialog. Other devices get a plain Dialog in
    // R.style.Theme_LanleVia.
    Dialog dialog = UIUtils.isTablet(getBaseActivity()) ? super.onCreateDialog(savedInstanceState) : new Dialog(getBaseActivity(), R.style.Theme_LanleVia);
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    dialog.setOnKeyListener(
        (dialog1, keyCode, event) ->
        {
          // Only the key-up of back is handled, so the key-down passes through. Nested child
          // screens are popped one at a time, and the dialog closes only when none are left.
          if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
          {
            if (getChildFragmentManager().getBackStackEntryCount() > 0)
            {
              getChildFragmentManager().popBackStackImmediate();
              return true;
            }
            else
            {
              dismiss();
              return true;
            }
          }
          return false;
        }
    );
    return dialog;
  }

  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.catalogue_item_dialog_fragment, container, false);
  }

  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // On recreation the child fragment manager restores CatalogueItemDetailFragment by itself, so
    // replacing it here would discard the restored instance and its state.
    if (savedInstanceState != null)
    {
      return;
    }
    getChildFragmentManager().beginTransaction().replace(R.id.containerFragment, CatalogueItemDetailFragment.createInstance(getArguments()), CatalogueItemDetailFragment.TAG).commit();
  }
}
