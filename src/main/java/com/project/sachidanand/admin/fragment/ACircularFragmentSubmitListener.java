package com.project.sachidanand.admin.fragment;

import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.models.Circular;

/**
 * Click listener holding the form's description and title fields, its for, standard and division
 * spinners, and a circular. It forwards them to ACircularFragment.submitCircularForm.
 */
public final class ACircularFragmentSubmitListener implements View.OnClickListener {
   public final ACircularFragment fragment;
   public final TextInputEditText edtAsDesc;
   public final TextInputEditText edtAsTitle;
   public final Spinner spCFor;
   public final Spinner spCStd;
   public final Spinner spCDiv;
   public final Circular circular;

   public ACircularFragmentSubmitListener(ACircularFragment fragment, TextInputEditText edtAsDesc,
         TextInputEditText edtAsTitle, Spinner spCFor, Spinner spCStd, Spinner spCDiv,
         Circular circular) {
      this.fragment = fragment;
      this.edtAsDesc = edtAsDesc;
      this.edtAsTitle = edtAsTitle;
      this.spCFor = spCFor;
      this.spCStd = spCStd;
      this.spCDiv = spCDiv;
      this.circular = circular;
   }

   @Override
   public final void onClick(View v) {
      // Here the circular comes after the spinners and the clicked view is passed last. This order
      // differs from ACircularFragmentFillFormRunnable.
      this.fragment.submitCircularForm(this.edtAsDesc, this.edtAsTitle, this.spCFor, this.spCStd, this.spCDiv, this.circular, v);
   }
}
