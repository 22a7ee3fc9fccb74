package com.obmelio.obmelioRemote.service;

import com.obmelio.obmelioRemote.service.ICallbackListener;

interface IMediaPlayServiceInterface {
    String getMyIP();
    String getPlayID();
    int getPlayMode();
    int getShuffMode();
    int getPlayStatus();
    int getPlayTime();
    int getPort();
    String getTargetAlbumName();
    int getVolume();
    int getCalled();
    int getPlaylistID();
    boolean isPlaying();
    void setContinueOnError(boolean continueOnError);
    int pause();
    int play();
    int next();
    int previous();
    int playStart(String audioID);
    int seek(String time);
    void setPlayList(int playType, String selectString, int called);
    void setPlayMode(int mode);
    void setShuffMode(int mode);
    void setCalled(int called);
    void setServerInit(String address, int port);
    int setVolume(int vol);
    int stop();
    int destroy();
    void addPlayTimeListener(ICallbackListener listener);
    void removePlayTimeListener(ICallbackListener listener);
    int getMediaType();
    int getMute();
    int setMute(boolean muteOn);
}
