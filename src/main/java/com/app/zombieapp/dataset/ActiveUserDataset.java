package com.app.zombieapp.dataset;

import java.io.Serializable;

/**
 * The player's active game, handed from SelectZombie to the game screen.
 */
public class ActiveUserDataset implements Serializable {
    public String id, user_id, type, weapon_id, life_line, image_id, status, created_at, updated_at, username, weapon_status;
}
