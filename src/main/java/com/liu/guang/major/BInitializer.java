/*
 * Registers providers through SupportProviderRegister as an androidx.startup initializer when the
 * app starts. It declares no dependencies and always returns true.
 */
package com.liu.guang.major;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.liu.guang.major.provider.SupportProviderRegister;

import java.util.Collections;
import java.util.List;

public class BInitializer implements Initializer<Boolean> {

    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        SupportProviderRegister.register();
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
