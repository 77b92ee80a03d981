/*
 * Spring Data repository for roles keyed by Integer, adding a lookup of every role whose name
 * appears in a given set.
 */
package com.epages.oauth1.jpa;

import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface RoleRepository extends CrudRepository<RoleEntity, Integer> {
    @Query("select r from RoleEntity r where r.name in ?1")
    Set<RoleEntity> findByName(Set<String> name);
}
