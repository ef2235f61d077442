/*
 * Registers providers through ProviderRegister as an androidx.startup initializer when the app
 * starts. It declares no dependencies and always returns true.
 */
package com.liu.guang.major;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.liu.guang.major.provider.ProviderRegister;

import java.util.Collections;
import java.util.List;

public class AInitializer implements Initializer<Boolean> {

    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        ProviderRegister.register();
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
