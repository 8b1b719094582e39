package com.project.sachidanand.admin.fragment;

import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.models.Circular;

/**
 * Click listener holding two text fields, three spinners and a circular. It forwards them to
 * ACircularFragment.submitCircularForm.
 */
public final class ACircularFragmentClickListener implements View.OnClickListener {
   public final ACircularFragment fragment;
   public final TextInputEditText firstText;
   public final TextInputEditText secondText;
   public final Spinner firstSpinner;
   public final Spinner secondSpinner;
   public final Spinner thirdSpinner;
   public final Circular circular;

   public ACircularFragmentClickListener(ACircularFragment fragment, TextInputEditText firstText,
         TextInputEditText secondText, Spinner firstSpinner, Spinner secondSpinner, Spinner thirdSpinner,
         Circular circular) {
      this.fragment = fragment;
      this.firstText = firstText;
      this.secondText = secondText;
      this.firstSpinner = firstSpinner;
      this.secondSpinner = secondSpinner;
      this.thirdSpinner = thirdSpinner;
      this.circular = circular;
   }

   @Override
   public final void onClick(View v) {
      // Here the circular comes after the spinners and the clicked view is passed last. This order
      // differs from the save runnable.
      this.fragment.submitCircularForm(this.firstText, this.secondText, this.firstSpinner, this.secondSpinner, this.thirdSpinner, this.circular, v);
   }
}
