package com.project.sachidanand.admin.fragment;

import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.models.Circular;

/**
 * Runnable holding the circular, two text fields and three spinners. It hands them unchanged to
 * fillCircularForm on the fragment, which fills the circular form (it does not save).
 */
public final class ACircularFragmentSaveRunnable implements Runnable {
   public final ACircularFragment fragment;
   public final Circular circular;
   public final TextInputEditText firstText;
   public final TextInputEditText secondText;
   public final Spinner firstSpinner;
   public final Spinner secondSpinner;
   public final Spinner thirdSpinner;

   public ACircularFragmentSaveRunnable(ACircularFragment fragment, Circular circular,
         TextInputEditText firstText, TextInputEditText secondText, Spinner firstSpinner,
         Spinner secondSpinner, Spinner thirdSpinner) {
      this.fragment = fragment;
      this.circular = circular;
      this.firstText = firstText;
      this.secondText = secondText;
      this.firstSpinner = firstSpinner;
      this.secondSpinner = secondSpinner;
      this.thirdSpinner = thirdSpinner;
   }

   @Override
   public final void run() {
      // Argument order must match that method's parameters. Here the circular comes first.
      this.fragment.fillCircularForm(this.circular, this.firstText, this.secondText, this.firstSpinner, this.secondSpinner, this.thirdSpinner);
   }
}
