/*
 * Callback contract with a single method that receives each delivered EventEntity.
 */
package com.evrinia.module.events;

import com.ixsatix.shadowinterface.model.EventEntity;

public interface EventListener {

    void onEvent(EventEntity event);
}
