package com.ixvalor.rennetra.media;

/**
 * A media command run by the FFmpeg engine.
 */
public interface ICommand {

    /**
     * Called on the main thread with the command and the engine's progress line or output.
     */
    interface ICommandListener<C> {
        void onProgress(C command, String message);

        void onSuccessful(C command, String message);

        void onFailure(C command, String message);
    }
}
