package app.viewmodel;

import java.util.TimerTask;

/**
 * One tick of the banner carousel: moves the position to the next banner, back to the first after
 * the last. Does nothing while no banners are known.
 */
public final class BannerTimerTask extends TimerTask {
    public final AccountViewModel viewModel;

    public BannerTimerTask(AccountViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        int count = viewModel.bannerCount;
        if (count > 0) {
            Integer current = viewModel.bannerPosition.getValue();
            int next = current == null ? 0 : (current + 1) % count;
            viewModel.bannerPosition.postValue(next);
        }
    }
}
