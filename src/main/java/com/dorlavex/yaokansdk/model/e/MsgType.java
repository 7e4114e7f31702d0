package com.dorlavex.yaokansdk.model.e;

/**
 * Kinds of SDK events delivered to YaokanSDKListener.onReceiveMsg.
 */
public enum MsgType {
    /** Cloud answers: brands of a type (BrandResult), one remote (RemoteCtrl), candidate remotes (List of MatchingData). */
    Brands, RemoteInfo, MatchingList,
    /** Configuration of a hub. */
    StartSmartConfig, SendToDevice, WifiNotFind, SmartConfigResult, SoftApConfigResult, ConfigTake,
    /** Hub link state and reports. */
    DeviceOnline, DeviceOffline, DeviceInfo,
    DownloadCode, DelAppleCtrl, AppleCtrlList, setVoiceResult, CtrlStatus, MpeBindResult, MpeStatusReport,
    otaVersion, getOtaVersionFail,
    StudySuccess, StudyError,
    UpdateStart, UpdateSuc, UpdateFail, UpdateProgress,
    RoomUpdate
}
