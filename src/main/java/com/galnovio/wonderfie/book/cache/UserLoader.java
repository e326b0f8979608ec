package com.galnovio.wonderfie.book.cache;

import java.util.List;

/**
 * Loader of a user list whose results reach {@link #listener} through ListCallbackTask (the users)
 * and DoneNotifyTask (the end of the load). Nothing in the app starts one yet.
 */
final class UserLoader {

    /** Receives what the loader's tasks deliver; read when each task runs. */
    interface Listener {
        void onLoaded(List users);

        void onComplete();
    }

    Listener listener;
}
