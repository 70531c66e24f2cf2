package app.tracker.core.ui.info;

import androidx.lifecycle.ViewModel;

/**
 * The info screen's view model. It holds no state yet.
 */
public class AppViewModel extends ViewModel {
}
