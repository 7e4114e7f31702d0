package com.hj.devices.bus.event;

/**
 * A payment-result push arrived: the page refreshes its messages.
 */
public class PayEvent {
}
