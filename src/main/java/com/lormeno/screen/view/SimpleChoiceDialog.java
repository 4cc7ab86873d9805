package com.lormeno.screen.view;

/**
 * Adds no members; all behaviour comes from ChoiceDialog.
 */
public class SimpleChoiceDialog extends ChoiceDialog
{
}
