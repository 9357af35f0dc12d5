/*
 * Connects FeedbackActivity's view fields to the views of its layout and sends taps on the submit
 * and back views to the activity's onItemClick. bind finds each required view by id in the source,
 * casts it to the field's type and stores it. unbind clears those field references again. bind
 * must run after the layout is in place, because every lookup here is required.
 */
package com.peldador.downloader.activity.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent from source, and
        // castView fails if the view is not of the field's declared type, so a layout mismatch
        // surfaces at bind time rather than as a later null field.
        target.tv_title_settings = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_settings, "field 'tv_title_settings'"), R.id.tv_title_settings, "field 'tv_title_settings'");
        target.et_feedback_content = finder.castView((View) finder.findRequiredView(source, R.id.et_feedback_content, "field 'et_feedback_content'"), R.id.et_feedback_content, "field 'et_feedback_content'");
        target.et_feedback_email = finder.castView((View) finder.findRequiredView(source, R.id.et_feedback_email, "field 'et_feedback_email'"), R.id.et_feedback_email, "field 'et_feedback_email'");
        target.iv_feedback_star_1 = finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_1, "field 'iv_feedback_star_1'"), R.id.iv_feedback_star_1, "field 'iv_feedback_star_1'");
        target.iv_feedback_star_2 = finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_2, "field 'iv_feedback_star_2'"), R.id.iv_feedback_star_2, "field 'iv_feedback_star_2'");
        target.iv_feedback_star_3 = finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_3, "field 'iv_feedback_star_3'"), R.id.iv_feedback_star_3, "field 'iv_feedback_star_3'");
        target.iv_feedback_star_4 = finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_4, "field 'iv_feedback_star_4'"), R.id.iv_feedback_star_4, "field 'iv_feedback_star_4'");
        target.iv_feedback_star_5 = finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_5, "field 'iv_feedback_star_5'"), R.id.iv_feedback_star_5, "field 'iv_feedback_star_5'");
        // One local is reused for each view that also needs a listener, since the listener goes on
        // the found view itself, not only on the field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_feedback_btn, "field 'tv_feedback_btn' and method 'onItemClick'");
        target.tv_feedback_btn = finder.castView(view, R.id.tv_feedback_btn, "field 'tv_feedback_btn'");
        // DebouncingOnClickListener filters out rapid repeat clicks before they reach onItemClick,
        // alongside the activity's own submitting flag.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
        // The back view has no field in the activity; it is looked up only to attach the shared
        // handler, which tells the two views apart by id.
        view = (View) finder.findRequiredView(source, R.id.iv_back_settings, "method 'onItemClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.onItemClick(view);
          }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the nine field references are cleared; the click listeners set in bind stay
        // attached to their views.
        target.tv_title_settings = null;
        target.et_feedback_content = null;
        target.et_feedback_email = null;
        target.iv_feedback_star_1 = null;
        target.iv_feedback_star_2 = null;
        target.iv_feedback_star_3 = null;
        target.iv_feedback_star_4 = null;
        target.iv_feedback_star_5 = null;
        target.tv_feedback_btn = null;
    }
}
