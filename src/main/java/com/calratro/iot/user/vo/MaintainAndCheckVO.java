package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MaintainAndCheckVO implements Serializable {

}
