package com.evvidor.handy.util
