package com.evvidor.handy.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Full screen image. PictureLabel opens it with the "image url" extra and "is local images"
 * (false: the url is remote, not a local file).
 */
class WholeImageActivity : AppCompatActivity()
