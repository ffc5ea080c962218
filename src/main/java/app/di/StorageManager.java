/*
 * Keeps a Context and the SoundManager it depends on, both fixed at construction.
 */
package app.di;

import android.content.Context;

public class StorageManager {
    final Context context;
    final SoundManager soundManager;

    public StorageManager(Context context, SoundManager soundManager) {
        this.context = context;
        this.soundManager = soundManager;
    }
}
