/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): the record of one open container. */
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.interfaces.IContainerRecord;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;

import java.util.UUID;

public class ContainerRecord implements IContainerRecord {

    private final String uniqueId = UUID.randomUUID().toString();
    private final IFlutterViewContainer container;

    public ContainerRecord(IFlutterViewContainer container) {
        this.container = container;
    }

    @Override
    public String uniqueId() {
        return uniqueId;
    }

    @Override
    public IFlutterViewContainer getContainer() {
        return container;
    }
}
