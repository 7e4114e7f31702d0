package com.hj.devices.HJSH.Infrared.activity;

/**
 * The matching screen as DevSelectBrandFragment opens it for types other than the air
 * conditioner (extras "bid" and "tid" only); the Add* fragments cast their host to
 * DevAddRemoteMatched, which does all the work.
 */
public class DevNewAddRemoteMatched extends DevAddRemoteMatched {
}
