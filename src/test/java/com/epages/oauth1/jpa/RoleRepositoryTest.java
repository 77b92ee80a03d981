/*
 * Checks that the role repository finds several roles at once from a set of names.
 */
package com.epages.oauth1.jpa;

import static com.epages.oauth1.TestService.INJECTOR;
import static com.epages.oauth1.TestService.sql;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RoleRepositoryTest {

	@Test
	public void findsSeveralRolesByName() throws Exception {
		// MERGE by ID adds role x with id 2 or overwrites it, so the test can rerun on the shared
		// database; role sf must already exist.
		sql("MERGE INTO OAUTH1_ROLE KEY (ID) VALUES (2, 'x')");
		final Set<String> names = new HashSet<>();
		for (RoleEntity role : INJECTOR.getInstance(RoleRepository.class).findByName(ImmutableSet.of("sf", "x"))) {
			names.add(role.getName());
		}
		assertEquals(ImmutableSet.of("sf", "x"), names);
	}

}
