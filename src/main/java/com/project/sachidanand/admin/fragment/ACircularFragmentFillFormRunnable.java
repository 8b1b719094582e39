package com.project.sachidanand.admin.fragment;

import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.models.Circular;

/**
 * Runnable holding the circular, the form's description and title fields, and its for, standard
 * and division spinners. It hands them unchanged to fillCircularForm on the fragment, which fills
 * the circular form (it does not save).
 */
public final class ACircularFragmentFillFormRunnable implements Runnable {
   public final ACircularFragment fragment;
   public final Circular circular;
   public final TextInputEditText edtAsDesc;
   public final TextInputEditText edtAsTitle;
   public final Spinner spCFor;
   public final Spinner spCStd;
   public final Spinner spCDiv;

   public ACircularFragmentFillFormRunnable(ACircularFragment fragment, Circular circular,
         TextInputEditText edtAsDesc, TextInputEditText edtAsTitle, Spinner spCFor,
         Spinner spCStd, Spinner spCDiv) {
      this.fragment = fragment;
      this.circular = circular;
      this.edtAsDesc = edtAsDesc;
      this.edtAsTitle = edtAsTitle;
      this.spCFor = spCFor;
      this.spCStd = spCStd;
      this.spCDiv = spCDiv;
   }

   @Override
   public final void run() {
      // Argument order must match that method's parameters. Here the circular comes first.
      this.fragment.fillCircularForm(this.circular, this.edtAsDesc, this.edtAsTitle, this.spCFor, this.spCStd, this.spCDiv);
   }
}
