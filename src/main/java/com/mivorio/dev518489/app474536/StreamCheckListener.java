/*
 * Checks a resolved stream before playback. An empty or missing result, an offline stream, or a
 * cancelled playback each stop the service with an error string. Otherwise it schedules the tick
 * runnable and resets the controller before starting the stream.
 */
package com.mivorio.dev518489.app474536;

final class StreamCheckListener implements MediaListener {
    final AudioService service;

    StreamCheckListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMediaResolved(MediaResult result) {
        if (result == null || result == MediaResult.empty()) {
            AudioService.stopWithError(this.service, this.service.getString(R.string.error_accessing_audio_file));
        } else if (!result.isOnline()) {
            AudioService.stopWithError(this.service, this.service.getString(R.string.shoutcast_stream_offline));
        } else if (this.service.playbackCancelled) {
            AudioService.stopWithError(this.service, this.service.getString(R.string.error_accessing_audio_file));
        } else {
            // The tick runnable is posted 100 ms ahead, before the stream starts.
            this.service.handler.postDelayed(this.service.tickRunnable, 100L);
            this.service.mediaController.reset();
            // The state is set right after reset so that it agrees with the reset controller when
            // playStreamUrl runs.
            this.service.playbackState = PlaybackState.Stopped;
            AudioService.playStreamUrl(this.service);
        }
    }
}
