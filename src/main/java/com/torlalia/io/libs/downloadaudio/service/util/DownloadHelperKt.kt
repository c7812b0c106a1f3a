package com.torlalia.io.libs.downloadaudio.service.util
