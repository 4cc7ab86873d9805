package com.lormeno.screen.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Adds only its constructor; all behaviour comes from ChoiceDialog.
 */
public class SimpleChoiceDialog extends ChoiceDialog
{
	public SimpleChoiceDialog(final Context context, final TextView confirmButton, final TextView cancelButton)
	{
		super(context, confirmButton, cancelButton);
	}
}
