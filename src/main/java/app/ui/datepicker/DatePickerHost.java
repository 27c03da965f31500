package app.ui.datepicker;

/**
 * A form shown inside a filter dialog. The dialog tells it when it opens, when the user applies it
 * (true closes the dialog) and when the user goes back (true keeps the dialog open); the form hands
 * its values to the callback.
 */
public interface DatePickerHost {

    void onDialogOpen(DialogCallback callback);

    boolean onDialogConfirm(DialogCallback callback);

    boolean onDialogBack(DialogCallback callback);
}
