package com.obmelio.obmelioRemote.service;

interface ICallbackListener {
    void onPlayTimeNotify(int what, int arg1, int called);
}
