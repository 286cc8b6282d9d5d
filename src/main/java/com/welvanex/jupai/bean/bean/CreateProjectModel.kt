/*
 * Empty class with no properties; instances hold no data at all.
 */
package com.welvanex.jupai.bean.bean

class CreateProjectModel
