/*
 * A base dialog whose confirm and cancel buttons come from the caller. A click on either button
 * sets confirmed, tells the ActionListener, then dismisses. onDismiss passes confirmed to the
 * DismissListener and then clears it. So the dismiss listener gets true only after a confirm
 * click, and false for a cancel, a back press or any other dismissal.
 */
package com.lormeno.screen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public abstract class ChoiceDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener
{
	private DismissListener dismissListener;
	/**
	 * Set only by a confirm click and cleared in onDismiss, so a value never carries over to the
	 * next showing.
	 */
	private boolean confirmed;
	private ActionListener listener;
	private TextView confirmButton;
	private TextView cancelButton;

	/**
	 * The two buttons are the caller's, in the content it gives the dialog.
	 */
	protected ChoiceDialog(final Context context, final TextView confirmButton, final TextView cancelButton)
	{
		super(context);
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
		// The dialog handles both clicks itself, so a caller must not replace these listeners or
		// the confirm and dismiss callbacks stop firing.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setOnDismissListener(this);
	}

	public void setActionListener(final ActionListener listener)
	{
		this.listener = listener;
	}

	public void setDismissListener(final DismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}

	@Override
	public void onClick(final View v)
	{
		// Any view other than the two buttons is ignored, and the dialog stays open.
		if (v.equals(confirmButton))
		{
			confirmed = true;
			if (listener != null)
			{
				listener.onConfirm();
			}
			dismiss();
		}
		else if (v.equals(cancelButton))
		{
			confirmed = false;
			if (listener != null)
			{
				listener.onCancel();
			}
			dismiss();
		}
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		if (dismissListener != null)
		{
			dismissListener.onDismissed(confirmed);
		}
		// The reset comes after the callback, so the listener still sees this dismissal's result.
		confirmed = false;
	}

	public static interface DismissListener
	{
		/**
		 * Receives true only when the dismissal followed a confirm click.
		 */
		void onDismissed(boolean buttonPressed);
	}

	public static interface ActionListener
	{
		void onConfirm();

		void onBack();

		void onCancel();
	}

	@Override
	public void onBackPressed()
	{
		// Default back handling runs first, then the listener is told.
		super.onBackPressed();
		if (listener != null)
		{
			listener.onBack();
		}
	}

}
