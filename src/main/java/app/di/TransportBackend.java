/*
 * Declares the single decorate step a backend applies to event payloads.
 */
package app.di;

import runtime.EventPayload;

/** A backend that sends events; it may add its own data to an event before it is stored. */
public interface TransportBackend {
    EventPayload decorate(EventPayload payload);
}
